/*
 * Local view of the role lookups that RoleService implements.
 */
package oblebex.services;

import java.util.List;

import javax.ejb.Local;

import oblebex.model.Role;

@Local
public interface RoleServiceLocal {

	public List<Role> getAll();
	public Role getById(int id);
}
