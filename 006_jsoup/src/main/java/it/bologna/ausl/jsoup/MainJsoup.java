/*
 * Small demonstration run. It checks the alignment of a plain text that has no markup, then masks
 * the struck-through part of a multiline fragment and prints the result.
 */
package it.bologna.ausl.jsoup;

public class MainJsoup {
    public static void main(String[] args) {
        String testoTest = "Lorem ipsum dolor sit amet, consectetuer "
                + "adipiscing elit. Nunc eleifend, erat id commodo placerat, "
                + "nulla purus bibendum justo, in dictum orci mi vitae nulla. "
                + "Nullam semper viverra nulla. Sed lacinia feugiat eros. "
                + "Maecenas ullamcorper ligula quis odio. Donec pede massa, "
                + "pharetra sit amet, accumsan a, iaculis egestas, lectus. Etiam "
                + "ullamcorper elementum wisi. Etiam et felis aliquet dui "
                + "tempus sagittis. Donec dapibus ipsum id leo. Integer est "
                + "ante, imperdiet non, suscipit sit amet, varius a, sem. "
                + "Integer lobortis wisi id erat. Nullam aliquet augue ac elit. "
                + "Nulla facilisi. Vivamus ligula tortor, molestie at, accumsan "
                + "quis, semper vitae, augue. Praesent pede neque, sollicitudin "
                + "non, facilisis sed, viverra a, pede. Cras nec urna. Curabitur "
                + "ut metus. Curabitur erat lacus, tempus vitae, elementum nec, "
                + "pulvinar vel, leo. Sed a velit. Proin erat. Donec sem.";

        // The text holds no div, so the fallback alignment value is printed.
        CheckAlignment cal = new CheckAlignment(testoTest);
        System.out.println(cal.alignmentType());
        // The fragment mixes br line breaks with a single s element, which is the tag targeted
        // below.
        String stringaProva = "kjashdf<br />\n" +
"asdfasjlkfjaskljfas<br />\n" +
"lkfjlkjflkjklasdfasdf <s>asfasfas</s> f<br />\n" +
"asdfasfasdf";

        new ReplaceHtmlTagContent(stringaProva, "s", "#", "omissis");
        // The s element's text "asfasfas" has 8 characters, so it becomes a span with class
        // omissis holding "########". The br tags and the surrounding text are kept.
        System.out.println(HtmlTagUtilities.replaceHtmlTagContent(stringaProva, "s", "#", "omissis"));
    }
}
