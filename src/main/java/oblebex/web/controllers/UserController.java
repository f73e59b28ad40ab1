/*
 * Backs the pages for creating, editing and removing a single application user. init loads the
 * roles offered by the form and resolves the user from the "id" request parameter, or prepares a
 * new User. The form then fills user, password1 and password2. add and update check that the
 * username is unique and that the two password fields agree. When a check fails they add a global
 * FacesMessage and stay on the page; otherwise they redirect to the user list.
 */
package oblebex.web.controllers;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oblebex.model.Role;
import oblebex.model.User;
import oblebex.services.RoleServiceLocal;
import oblebex.services.UserServiceLocal;

/**
 * Controller which handles add/update/remove an application user data.
 */
@ManagedBean
@RequestScoped
public class UserController {

    @EJB
    private UserServiceLocal userService;

    @EJB
    private RoleServiceLocal roleService;

    private List<Role> roles;

    private User user;

    /**
     * password1 is the new password and password2 its confirmation; neither is loaded from the
     * stored user.
     */
    private String password1;

    private String password2;

    @PostConstruct
    public void init() {
        this.roles = this.roleService.getAll();
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance()
                .getExternalContext().getRequest();
        String idParam = req.getParameter("id");
        // A missing, non-numeric or unknown id all lead to a new empty User.
        if (idParam != null) {
            try {
                int id = Integer.parseInt(idParam);
                User u = this.userService.getById(id);
                if (u != null) {
                    this.user = u;
                    return;
                }
            } catch (NumberFormatException e) {
                // will result into creating new user
            }
        }
        this.user = new User();
    }

    public String add() {
        // Checks run in order: taken username, then empty password, then mismatch; only the first
        // failing check produces a message.
        User u2 = this.userService.getByUsername(this.user.getUsername());
        if (u2 != null) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage("Uživatelské jméno '" + this.user.getUsername() + "' již existuje!"));
            return null; // means stay on the same page
        }
        if (password1 == null || password1.isEmpty()) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage("Je vyžadováno heslo!"));
            return null; // means stay on the same page
        }
        if (!password1.equals(password2)) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage("Hesla se neshodují!"));
            return null; // means stay on the same page
        }
        // The new user is created from username, password and role only; other fields entered on
        // the form are not passed.
        this.userService.createUser(this.user.getUsername(), password1, this.user.getRole());
        return "users.jsf?faces-redirect=true";
    }

    public String update() {
        User u2 = this.userService.getByUsername(this.user.getUsername());
        // The same username is allowed when it belongs to the user being edited. For example, user
        // 3 keeping its own name passes, while taking user 5's name fails.
        if (u2 != null && u2.getId() != this.user.getId()) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage("Uživatelské jméno '" + this.user.getUsername() + "' již existuje!"));
            return null; // means stay on the same page
        }
        //password change; a confirmation that doesn't match stays on the page
        if (password1 != null && !password1.isEmpty()) {
            if (!password1.equals(password2)) {
                FacesContext.getCurrentInstance().addMessage(null,
                        new FacesMessage("Hesla se neshodují!"));
                return null; // means stay on the same page
            }
            // The password is replaced only when password1 is non-empty, so leaving both fields
            // blank keeps the stored password.
            this.user.setPassword(password1);
        }
        // Saves the whole bound user, including every field changed on the form.
        this.userService.updateUser(this.user);
        return "users.jsf?faces-redirect=true";
    }

    /**
     * Removal looks the user up again by id; an unknown id shows a message and keeps the current
     * page instead of redirecting.
     */
    public String remove(int id) {
        User u = this.userService.getById(id);
        if (u == null) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage("Uživatel s id " + id + " neexistuje!"));
            return null; // means stay on the same page
        }
        this.userService.removeUser(u);
        return "users.jsf?faces-redirect=true";
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }
}
