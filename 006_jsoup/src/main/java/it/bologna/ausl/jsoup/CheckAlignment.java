/*
 * Stores, at construction, the id of the first div in the parsed HTML for alignmentType to return,
 * or a fixed fallback string when there is no div.
 */
package it.bologna.ausl.jsoup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CheckAlignment {

    private String alignment = null;

    public CheckAlignment(String html) {
        Document doc = Jsoup.parse(html);

        // i diversi tag è necessario conoscerli
        Element alignmentElement = doc.select("div").first();
        if (alignmentElement != null && !alignmentElement.equals("")) {
            // A div without an id attribute gives an empty string here, not the fallback.
            alignment = alignmentElement.attr("id");
        } else {
            alignment = "defoult";
        }
    }

    public String alignmentType() {
        return alignment;
    }
}
