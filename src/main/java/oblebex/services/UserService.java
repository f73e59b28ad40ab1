/*
 * Stateless bean that lists, finds, creates, updates and removes application users; the lookups by
 * id or name give null when nothing matches.
 */
package oblebex.services;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.Role;
import oblebex.model.User;

@Stateless
public class UserService implements UserServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public List<User> getAll() {
		return em.createQuery("SELECT u FROM User u ORDER BY u.id", User.class).getResultList();
	}

	@Override
	public User getById(int id) {
		return em.find(User.class, id);
	}

	@Override
	public User getByUsername(String username) {
		List<User> users = em.createQuery("SELECT u FROM User u WHERE u.username = :username", User.class)
				.setParameter("username", username).getResultList();
		// username is unique, so at most one row comes back.
		return users.isEmpty() ? null : users.get(0);
	}

	@Override
	public User createUser(String username, String password, Role role) {
		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		user.setRole(role);
		em.persist(user);
		return user;
	}

	@Override
	public User updateUser(User user) {
		// The managed copy is returned; later changes to the argument are not saved.
		return em.merge(user);
	}

	@Override
	public void removeUser(User user) {
		// Reloads by id since remove accepts only a managed instance; an unknown id leads to
		// remove(null), which throws.
		User u = em.find(User.class, user.getId());
		em.remove(u);
	}
}
