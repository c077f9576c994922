/*
 * Hands reply strings straight to root's completion methods, without a server, and checks how they
 * are split into headline and id rows. The cases covered are the ad flag, blank lines, tabs, a
 * long section and numbered sections with a gap.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules that root reads the server's replies by. */
public class RepliesTest extends Phone {

    @Test
    public void aTopNewsReplyWithoutAddLeavesTheBannerOffBlankLinesGiveNoRowsAndALongSectionKeepsEveryRow() throws Exception {
        root midlet = start();
        // The reply has blank lines between items, a tab inside a headline and spaces around the
        // ad flag's value.
        midlet.fetchTopNewsCompleted("<sirso>\n<news>One</news><id>1</id>\n\n\n<news>Two\tdays</news><id>2</id>\n</sirso>\n"
                + "<add> true </add>\n");
        assertTrue(midlet.addvertisement);
        // The tab becomes a space, each headline gets a trailing space, blank lines add no rows
        // and the more news row comes right after "Two days ".
        assertArrayEquals(new String[] { "One ", "Two days ", "AviI msev` .. ", null }, Arrays.copyOf(midlet.NewsData[0], 4));
        assertArrayEquals(new String[] { "1", "2", null }, Arrays.copyOf(midlet.NewsId[0], 3));
        // Category 1 has no tag in the reply, yet its row still holds the more news row.
        assertArrayEquals(new String[] { "AviI msev` .. ", null }, Arrays.copyOf(midlet.NewsData[1], 2));

        midlet.fetchTopNewsCompleted("<sirso>\n<news>One</news><id>1</id>\n</sirso>\n");
        // The flag is set anew from each reply, so a missing add tag turns off the true left by
        // the first reply.
        assertFalse(midlet.addvertisement);

        // A long section keeps every headline, and the more news row stays last and in reach.
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            lines.append("<news>").append(i).append("</news><id>").append(i).append("</id>\n");
        }
        midlet.fetchTopNewsCompleted("<sirso>\n" + lines + "</sirso>\n");
        // Indexes 14 to 16 must hold headline 15, then the more news row, then the null that ends
        // the row.
        assertArrayEquals(new String[] { "15 ", "AviI msev` .. ", null }, Arrays.copyOfRange(midlet.NewsData[0], 14, 17));
        waitFor(midlet, NewsCanvas.class);
        // Fifteen Downs move from row 0 to row 15, the more news row, which must then be scrolled
        // into view and drawn.
        for (int i = 0; i < 15; i++) {
            press(midlet, DOWN);
        }
        assertTrue(shot(midlet).contains("AviI"));
    }

    @Test
    public void aSectionReplyFillsEachNumberedSectionAndSkipsBlankLines() throws Exception {
        root midlet = start();
        // Without a server the request fails; the reply is then handed in as the thread would.
        midlet.downloadingSubNews = true;
        midlet.initiateSubNewsCatagory(1);
        // The retry screen shows that the request has failed before the reply is handed in.
        waitFor(midlet, RetryScreen.class);
        // Sections 0 and 2 are present and section 1 is skipped.
        midlet.initiateSubNewsCatagoryComplete("<0>\n<news>A</news><id>5</id>\n\n<news>B</news><id>6</id>\n</0>\n"
                + "<2>\n<news>C</news><id>7</id>\n</2>\n");
        assertArrayEquals(new String[] { "A ", "B ", null }, Arrays.copyOf(midlet.SubNewsData[0], 3));
        // A section with no tag in the reply is left empty.
        assertArrayEquals(new String[] { null }, Arrays.copyOf(midlet.SubNewsData[1], 1));
        // Ids are stored without the trailing space that headlines get.
        assertArrayEquals(new String[] { "7", null }, Arrays.copyOf(midlet.SubNewsID[2], 2));
    }
}
