package oblebex.web.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

import oblebex.model.User;
import oblebex.services.UserServiceLocal;

/**
 *
 * Controller which handles retrieving of application users data.
 *
 */
@ManagedBean
@RequestScoped
public class UsersController {

    @EJB
    private UserServiceLocal userService;

    private List<User> users;

    @PostConstruct
    public void init() {
        // getAll may return null. It is replaced with an empty list, so getUsers never returns
        // null.
        this.users = this.userService.getAll();
        if (this.users == null) {
            this.users = new ArrayList<>();
        }
    }

    /**
     * To get List of users registered in the system.
     *
     * @return users in the system.
     */
    public List<User> getUsers() {
        return users;
    }

}
