package it.bologna.ausl.jsoup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JsoupTest {

    @Test
    public void alignmentIsTheFirstDivId() {
        assertEquals("center", new CheckAlignment("<p>x</p><div id=\"center\"><div id=\"left\"></div></div>").alignmentType());
        assertEquals("defoult", new CheckAlignment("solo testo").alignmentType());
    }

    @Test
    public void maskingByTagGivesOneMaskPerCharacter() {
        String html = "a <s>abc</s> b <s>de</s>";
        String expected = "a <span class=\"omissis\">###</span> b <span class=\"omissis\">##</span>";
        assertEquals(expected, HtmlTagUtilities.replaceHtmlTagContent(html, "s", "#", "omissis"));
        assertEquals(expected, new ReplaceHtmlTagContent(html, "s", "#", "omissis").execute());
    }

    @Test
    public void removeHtmlTagKeepsOnlyText() {
        assertEquals("x <span class=\"c\">bold and italic</span>",
                HtmlTagUtilities.removeHtmlTag("x <p><b>bold</b> and <i>italic</i></p>", "p", "c"));
    }

    @Test
    public void maskingByClassWrapsAndColours() {
        String out = new ReplaceHtmlTagContent("<span class=\"hide\">abcd</span> ok", "hide", "*", "b", "i", "red").execute();
        Element font = Jsoup.parseBodyFragment(out).selectFirst("b > i > font.hide");
        assertEquals("****", font.text());
        assertEquals("red", font.attr("color"));
        assertTrue(out.endsWith(" ok"));

        out = new ReplaceHtmlTagContent("<p class=\"hide\">xy</p>", "hide", "-", "", "u", "blue").execute();
        assertEquals("<u><font class=\"hide\" color=\"blue\">--</font></u>", out);
    }

    @Test
    public void replaceAndSaveAsWritesTheScriptToTheFile(@TempDir File dir) throws Exception {
        File page = new File(dir, "page.html");
        Files.write(page.toPath(), "<html><body><p>è</p><script id=\"viewer\"></script></body></html>".getBytes(StandardCharsets.UTF_8));
        new ReplaceAndSaveAs(page, "viewer", "doc1");
        String saved = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        Element script = Jsoup.parse(saved).getElementById("viewer");
        assertTrue(script.data().startsWith("var fp = new FlexPaperViewer("));
        assertTrue(script.data().contains("SwfFile : '../doc1.swf'"));
        assertTrue(saved.contains("<p>è</p>"));
    }
}
