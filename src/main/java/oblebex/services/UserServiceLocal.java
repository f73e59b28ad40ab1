package oblebex.services;

import java.util.List;

import javax.ejb.Local;

import oblebex.model.Role;
import oblebex.model.User;

@Local
public interface UserServiceLocal {

	public List<User> getAll();
	public User getById(int id);
	/**
	 * Returns the user with the name, or null.
	 */
	public User getByUsername(String username);
	public User createUser(String username, String password, Role role);
	public User updateUser(User user);
	/**
	 * The argument only supplies the id of the user to remove.
	 */
	public void removeUser(User user);
}
