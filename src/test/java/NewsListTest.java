import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The top news list. */
public class NewsListTest extends Phone {

    @Test
    public void eachCategoryListsItsHeadlinesWithTheMoreNewsRowLast() throws Exception {
        startServer("stubs");
        root midlet = toNewsList(false);

        List<String> categories = Files.readAllLines(Paths.get("stubs/categories.txt"));
        List<String> articles = Files.readAllLines(Paths.get("stubs/articles.txt"));
        for (int i = 0; i < 8; i++) {
            // Lines are read raw here, while the server drops blank and # lines. The offset of one
            // therefore assumes exactly one such line comes before the categories and none lie
            // between them.
            String tag = categories.get(i + 1).split("\t")[0];
            List<String> expected = new ArrayList<>();
            for (String article : articles) {
                String[] fields = article.split("\t");
                if (fields[1].equals(tag)) {
                    // Column 3 is the header. The list stores each headline with a trailing space,
                    // so "Ministers" is expected as "Ministers ".
                    expected.add(fields[3] + " ");
                }
            }
            // The more news row follows every category's headlines, even a category with none.
            expected.add("AviI msev` .. ");
            List<String> shown = new ArrayList<>();
            for (int j = 0; midlet.NewsData[i][j] != null; j++) {
                shown.add(midlet.NewsData[i][j]);
            }
            // The tag is the failure message, so a mismatch names its category.
            assertEquals(tag, expected, shown);
        }
        // Holds only while the stub server.properties sets ads to true.
        assertTrue(midlet.addvertisement);

        // Right twice and Left once: the second category; Down twice and Up once: its second row.
        press(midlet, RIGHT, RIGHT, LEFT, DOWN, DOWN, UP, FIRE);
        waitFor(midlet, HomeCanvas.class);
        // The stub data must have this headline second in the second category.
        assertTrue(shot(midlet).contains("Ministers meet on trade talks"));
    }

    @Test
    public void aScreenWideEnoughForEveryLabelShowsTheCategoryAndSectionBars() throws Exception {
        startServer("stubs");
        // At 640 wide the labels fit, unlike the default 240x320 phone.
        root midlet = start(640, 360);
        waitFor(midlet, SetupScreen.class);
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
        assertTrue(shot(midlet).contains(midlet.NewsCatagory[7]));

        // Four Rights reach the fifth category and three Downs its fourth row, which opens that
        // category's sections.
        press(midlet, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, FIRE);
        waitFor(midlet, NewsCanvas2.class);
        assertTrue(shot(midlet).contains(midlet.SubNewsCatagory[0]));
    }
}
