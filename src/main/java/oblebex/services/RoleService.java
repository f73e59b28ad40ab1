/*
 * Stateless bean with read-only access to roles: all of them in id order, or one by id, with null
 * when the id is unknown.
 */
package oblebex.services;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.Role;

/**
 * The roles ship with the application in META-INF/roles.sql.
 */
@Stateless
public class RoleService implements RoleServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public List<Role> getAll() {
		return em.createQuery("SELECT r FROM Role r ORDER BY r.id", Role.class).getResultList();
	}

	@Override
	public Role getById(int id) {
		return em.find(Role.class, id);
	}
}
