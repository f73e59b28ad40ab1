package oblebex.web;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextArea;

/**
 * A browser on the deployed application's pages, with plain form posts (no script needed).
 */
public final class Web {

    private static final String BASE = "http://localhost:8080/robotics/";

    private Web() { }

    public static HtmlPage open(String path) throws Exception {
        WebClient client = new WebClient();
        client.getOptions().setJavaScriptEnabled(false);
        client.getOptions().setCssEnabled(false);
        return client.getPage(BASE + path);
    }

    /** Types into the text field, password field or text area with that id. */
    public static void set(HtmlPage page, String id, String value) {
        DomElement e = page.getElementById(id);
        if (e instanceof HtmlTextArea) {
            ((HtmlTextArea) e).setText(value);
        } else {
            ((HtmlInput) e).setValue(value);
        }
    }

    public static void select(HtmlPage page, String id, String label) {
        HtmlSelect select = (HtmlSelect) page.getElementById(id);
        select.setSelectedAttribute(select.getOptionByText(label), true);
    }

    public static HtmlPage click(HtmlPage page, String id) throws Exception {
        return ((HtmlElement) page.getElementById(id)).click();
    }

    /** Clicks the submit button in the table row that contains the text. */
    public static HtmlPage clickInRow(HtmlPage page, String text, String button) throws Exception {
        for (HtmlElement row : page.getBody().getElementsByTagName("tr")) {
            HtmlElement submit = row.querySelector("input[type=submit][value='" + button + "']");
            if (submit != null && row.asNormalizedText().contains(text)) {
                return submit.click();
            }
        }
        throw new AssertionError("No row with " + text);
    }

    /** The text of the table row that contains the text, or null. */
    public static String row(HtmlPage page, String text) {
        for (HtmlElement row : page.getBody().getElementsByTagName("tr")) {
            if (row.asNormalizedText().contains(text)) {
                return row.asNormalizedText();
            }
        }
        return null;
    }
}
