/*
 * Stateless bean that finds a module by tag, creates one from its descriptive fields and saves
 * changes to one.
 */
package oblebex.services;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.Module;

@Stateless
public class ModuleService implements ModuleServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public Module getByTag(String tag) {
		List<Module> modules = em.createQuery("SELECT m FROM Module m WHERE m.tag = :tag", Module.class)
				.setParameter("tag", tag).getResultList();
		// Takes the first row rather than calling getSingleResult, which throws when no module has
		// the tag; the query has no ORDER BY, so with duplicate tags the one returned is not
		// fixed.
		return modules.isEmpty() ? null : modules.get(0);
	}

	@Override
	public Module createModule(String name, String tag, String author, String version) {
		Module module = new Module();
		module.setName(name);
		module.setTag(tag);
		module.setAuthor(author);
		module.setVersion(version);
		em.persist(module);
		return module;
	}

	@Override
	public Module updateModule(Module module) {
		return em.merge(module);
	}
}
