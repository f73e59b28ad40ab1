/*
 * Drives the gathering unit and user admin pages through form posts, adding, editing and removing
 * one entry per test. Names get a nanoTime suffix so repeated runs against the same database never
 * collide. Rows are found by their text, and edit pages are opened through the link carrying the
 * entry's name.
 */
package oblebex.web;

import static oblebex.web.Web.click;
import static oblebex.web.Web.open;
import static oblebex.web.Web.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

import oblebex.Db;

/**
 * Gathering units and users.
 */
class AdminPagesIT {

    @Test
    void gatheringUnitIsAddedEditedAndRemoved() throws Exception {
        String name = "gu" + System.nanoTime();
        HtmlPage page = open("showgatheringunit.jsf");
        set(page, "unit:name", name);
        set(page, "unit:address", "10.0.0.5");
        Web.select(page, "unit:protocol", "SSH");
        set(page, "unit:username", "pi");
        set(page, "unit:password", "secret");
        page = click(page, "unit:add");
        // The list row shows the address followed by the protocol.
        assertTrue(Web.row(page, name).matches(".*10\\.0\\.0\\.5\\s+SSH.*"));

        // The entry's name is a link to its edit page.
        page = page.getAnchorByText(name).click();
        set(page, "unit:address", "10.0.0.6");
        page = click(page, "unit:update");
        // After an update the edit page stays open for the same id.
        assertTrue(page.getUrl().toString().contains("showgatheringunit.jsf?id="));
        assertTrue(page.getElementById("unit:address").getAttribute("value").equals("10.0.0.6"));
        // The stored password is filled back into the form on edit.
        assertTrue(page.getElementById("unit:password").getAttribute("value").equals("secret"));

        page = click(page, "unit:remove");
        assertNull(Web.row(page, name));
    }

    @Test
    void userIsAddedOnlyWithMatchingPasswordsThenEditedAndRemoved() throws Exception {
        String name = "u" + System.nanoTime();
        HtmlPage page = open("user.jsf");
        set(page, "user:username", name);
        Web.select(page, "user:role", "admin");
        set(page, "user:password1", "a");
        set(page, "user:password2", "b");
        page = click(page, "user:add");
        // Different passwords are refused with the mismatch message and nothing is added.
        assertTrue(page.asNormalizedText().contains("Hesla se neshodují!"));

        set(page, "user:password1", "a");
        set(page, "user:password2", "a");
        page = click(page, "user:add");
        assertTrue(Web.row(page, name).contains("admin"));

        // Renames the user while changing role and password, so the update must change all three.
        page = ((HtmlAnchor) page.getAnchorByText(name)).click();
        set(page, "user:username", name + "x");
        Web.select(page, "user:role", "user");
        set(page, "user:password1", "c");
        set(page, "user:password2", "d");
        page = click(page, "user:update");
        // Mismatched passwords are refused on update as well.
        assertTrue(page.asNormalizedText().contains("Hesla se neshodují!"));
        set(page, "user:password1", "c");
        set(page, "user:password2", "c");
        page = click(page, "user:update");
        assertTrue(Web.row(page, name + "x").contains("user"));
        // The stored password equals the text typed in.
        assertEquals("c", Db.query("SELECT PASSWORD FROM \"USER\" WHERE USERNAME = ?", name + "x"));

        page = Web.clickInRow(page, name + "x", "Odstranit");
        // The old name is a prefix of the new one, so a null row means neither name is listed.
        assertNull(Web.row(page, name));
    }
}
