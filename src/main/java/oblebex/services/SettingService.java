/*
 * Stateless bean for application settings only: its query skips settings that belong to a module,
 * and the ones it creates have no module.
 */
package oblebex.services;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.Setting;

@Stateless
public class SettingService implements SettingServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public List<Setting> getSettingsByName(String name) {
		// A name may occur more than once; all matches come back, lowest id first.
		return em.createQuery("SELECT s FROM Setting s WHERE s.name = :name AND s.module IS NULL ORDER BY s.id",
				Setting.class).setParameter("name", name).getResultList();
	}

	@Override
	public Setting createSetting(String name, String value) {
		Setting setting = new Setting(name, value);
		em.persist(setting);
		return setting;
	}

	@Override
	public void removeSetting(Setting setting) {
		// Reloads by id because remove needs a managed instance; an unknown id makes remove throw
		// IllegalArgumentException.
		Setting s = em.find(Setting.class, setting.getId());
		em.remove(s);
	}
}
