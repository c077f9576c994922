/*
 * Runs a news reader on the mobile platform: startApp builds every screen, shows the splash for
 * three seconds, then opens the setup screen on a first run or asks the server for the top news.
 * Each request goes through a NetworkThread given a URL and a target screen, and the matching
 * completion method parses the tagged reply with ScreenUtil.between and split. It then fills the
 * shared news arrays and switches the display. The sub-news arrays must be sized by
 * initiateSubNewsCatagory before initiateSubNewsCatagoryComplete fills them, and the update check
 * starts only after the first top-news load.
 */
import java.util.Timer;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class root extends MIDlet
{
  /**
   * Null until startApp runs, so every method that switches screens needs startApp to have
   * finished first.
   */
  public Display display;
  public NewsCanvas newsHome;
  public NewsCanvas2 subNewsHome;
  public SplashScreen splashScr;
  public ScreenUtil custom;
  public HomeCanvas newsDetail;
  public AboutCanvas helpScr;
  public SetupScreen setting;
  public Base64Codec base64;
  private LoadingScreen loadingScreen;
  private RetryScreen errorScreen;
  private UpdateScreen updateScreen;
  private NetworkThread networkThread;
  public boolean addvertisement = false;
  boolean firstLoad = true;
  boolean downloadingNews = false;
  boolean downloadingSubNews = false;
  boolean checkingUpdate = false;
  public Timer timer;
  private LoadingAnimationTask animationTask;
  /**
   * Indexed 0 to 7, like the eight sections that fetchTopNewsCompleted parses.
   */
  public String[] NewsCatagory = {"kxl\u00a9 msev`", "me\u00a9\u2021kl", "\u2021Ljv", "Z_\u00a8 c\u00abhyw\u00b3", "we\u2021bv`b", "A_\u00a9-evwYR\u00a8", "m\u00a4\u00fav`Kxq", "\u2021k\u2021li cvZv"};

  /**
   * Maps a category index to the catID sent to SubNewsFeed.php; for example, index 3 sends
   * catID=54.
   */
  private int[] subCategoryIds = {
    0, 1, 2, 54, 3, 4, 5, 6
  };

  public String[][] NewsData;
  public String[][] NewsId;
  /**
   * One row per top category, and the row length sets how many sub-sections are parsed: row 1 has
   * 3, row 4 has 12, and the rest have 1.
   */
  public String[][] SubNewsCatagoryAll = { { 
      "kxl\u00a9 msev`" }, { 
        "me\u00a9\u2021kl", "cwVZ", 
        "Av\u2021jvwPZ" }, 
    { 
      "\u2021Ljv" }, 
    { 
      "Z_\u00a8 c\u00abhyw\u00b3" }, 
    { 
      "we\u2021bv`b", "\u2021Uwjwfkb", 
      " XvwjDW", "ms\u00af\u2039\u2026wZK", 
      "msMxZ", "K\u2021_vcK_b ", 
      " g\u00c2 ", " b\u2026Z\u00a8 ", 
      " nwjDW", "ewjDW ", 
      " ZviKv\u2021`i \u2021jLv", "Av\u0161\u00cdRvwZK " }, 
    { 
      "A_\u00a9 I evwYR\u00a8" }, 
    { 
      "m\u00a4\u00fav`Kxq" }, 
    { 
      "\u2021k\u2021li cvZv" } };

  public String[] SubNewsCatagory;
  /**
   * Sized 22 per sub-section by initiateSubNewsCatagory; lines past the 22nd throw inside the
   * parse loop, and the empty catch drops them.
   */
  public String[][] SubNewsData;
  public String[][] SubNewsID;
  /**
   * The screen that opened the article, saved by initiateNewsDownload.
   */
  Displayable downloadReturnScreen;
  TextRenderer headerFormatter;
  TextRenderer textFormatter;
  /**
   * Set by initiateSubNewsCatagory and bounds the section loop in initiateSubNewsCatagoryComplete.
   */
  private int subCategoryCount;

  public void startApp()
  {
    System.gc();
    this.headerFormatter = new TextRenderer(10);
    this.textFormatter = new TextRenderer(10);
    this.headerFormatter.setColor(255, 255, 255);
    this.textFormatter.setColor(50, 52, 51);
    System.gc();
    this.newsHome = new NewsCanvas(this);
    this.subNewsHome = new NewsCanvas2(this);
    this.newsDetail = new HomeCanvas(this);
    this.loadingScreen = new LoadingScreen(this);
    this.errorScreen = new RetryScreen(this);
    this.updateScreen = new UpdateScreen(this);
    this.splashScr = new SplashScreen(this);
    this.custom = new ScreenUtil(this);
    this.helpScr = new AboutCanvas(this);
    this.setting = new SetupScreen(this);
    this.display = Display.getDisplay(this);
    System.gc();
    this.display.setCurrent(this.splashScr);
    try
    {
      // Blocks startApp for three seconds while the splash stays on screen.
      Thread.sleep(3000L);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }

    System.gc();
    // Must run before countRecords and readSetting, since both read custom.settingsStore.
    this.custom.openSettings();
    System.gc();
    System.out.print(ScreenUtil.countRecords(this.custom.settingsStore));
    // An empty settings store counts as a first run, so the user sets preferences before any
    // download starts.
    if (ScreenUtil.countRecords(this.custom.settingsStore) == 0) {
      System.gc();

      this.display.setCurrent(this.setting);
    } else {
      fetchTopNews();
      System.gc();
    }

    System.gc();
    // The mapping is inverted: IMAGE_ENABLE 1 gives imgOptionIndex 0 and makes article requests add
    // "&image=on".
    if (this.custom.readSetting("IMAGE_ENABLE", this.custom.settingsStore) == 1) {
      this.setting.imgOptionIndex = 0;
      this.newsDetail.hasHeaderImage = true;
    } else {
      this.setting.imgOptionIndex = 1;
      this.newsDetail.hasHeaderImage = false;
    }

    System.gc();
    // A new timer is made on every start because pauseApp cancels the old one, and a cancelled
    // Timer cannot take new tasks.
    this.timer = new Timer();
    this.animationTask = new LoadingAnimationTask(this, this.loadingScreen, this);
    // Starts at once and repeats every 150 ms until the app is paused or destroyed.
    this.timer.schedule(this.animationTask, 0L, 150L);
  }

  public void pauseApp()
  {
    // startApp makes a new timer when the app resumes.
    if (this.timer != null)
      this.timer.cancel();
  }

  public void destroyApp(boolean unconditional) {
    if (this.timer != null)
      this.timer.cancel();
    notifyDestroyed();
  }

  /**
   * An empty query skips the loading screen so that the update check runs behind the current
   * screen; this path does not store the thread in networkThread.
   */
  public void communicate(String query) {
    if (!query.equals("")) {
      this.display.setCurrent(this.loadingScreen);
    }
    NetworkThread thread = new NetworkThread(this);
    thread.url = query;
    thread.start();
    System.gc();
  }

  public void checkUpdate() {
    this.firstLoad = false;
    // Set before the thread starts and cleared in checkUpdateComplete.
    this.checkingUpdate = true;
    communicate("");
    System.gc();
  }

  /**
   * The reply needs at least two lines, the version line and the update URL; fewer lines throw
   * ArrayIndexOutOfBoundsException, and non-numeric versions throw NumberFormatException.
   */
  public void checkUpdateComplete(String aboutXML) {
    this.checkingUpdate = false;
    System.gc();
    String[] properties = ScreenUtil.split(aboutXML, '\n', true);
    String currentVersion = getAppProperty("MIDlet-Version");
    System.out.println("URL           " + properties[1]);
    this.updateScreen.url = properties[1];
    System.out.println("URL           " + this.updateScreen.url);
    // the version number follows a 16-character prefix on the first line
    String newVersion = properties[0].substring(16, properties[0].length());
    double dNew = Double.parseDouble(newVersion);
    double dOld = Double.parseDouble(currentVersion);
    System.gc();
    // Versions compare as doubles, so "1.2" against "1.1" shows the update screen, while "1.10"
    // parses as 1.1 and counts as older than "1.2".
    if (dNew > dOld)
    {
      this.display.setCurrent(this.updateScreen);
    }
    System.gc();
  }

  public void fetchTopNews() {
    this.display.setCurrent(this.loadingScreen);
    String platform = System.getProperty("microedition.platform");
    String model = ScreenUtil.platformModel();
    // The device ID sent to the server is the platform property joined to the model, then passed
    // through ScreenUtil.encode.
    String uniqueID = ScreenUtil.encode(new StringBuffer().append(platform).append(model).toString());
    System.gc();
    Connect(new StringBuffer().append("mobileapp/NewsFeed.php?model=").append(uniqueID).toString(), this.newsHome);
  }

  public void fetchTopNewsCompleted(String rawData)
  {
    // 8 categories; each row is sized to its section: the items, a fixed label in the row after
    // the last item, and a null after that label.
    this.NewsData = new String[8][];
    this.NewsId = new String[8][];

    // Each entry is the raw text between one pair of category tags, in the same order as the
    // category indexes 0 to 7.
    String[] sepReplied = new String[8];

    System.gc();
    sepReplied[0] = ScreenUtil.between(rawData, "<sirso>", "</sirso>");
    sepReplied[1] = ScreenUtil.between(rawData, "<sorbos>", "</sorbos>");
    sepReplied[2] = ScreenUtil.between(rawData, "<khela>", "</khela>");
    sepReplied[3] = ScreenUtil.between(rawData, "<tech>", "</tech>");
    sepReplied[4] = ScreenUtil.between(rawData, "<binodon>", "</binodon>");
    sepReplied[5] = ScreenUtil.between(rawData, "<aurtho>", "</aurtho>");
    sepReplied[6] = ScreenUtil.between(rawData, "<sompa>", "</sompa>");
    sepReplied[7] = ScreenUtil.between(rawData, "<sespata>", "</sespata>");
    System.gc();
    String adds = ScreenUtil.between(rawData, "<add>", "</add>");
    // Any value other than "true" after trimming, including an empty section, turns ads off.
    if (adds.trim().equals("true"))
      this.addvertisement = true;
    else {
      this.addvertisement = false;
    }
    // For a section of 3 lines, each row gets 5 slots: 0 to 2 hold items, 3 holds the label, and 4
    // stays null, as does NewsId[i][3].
    for (int i = 0; i < 8; i++)
    {
      String[] sepRepliedInner = ScreenUtil.split(sepReplied[i], '\n', true);
      this.NewsData[i] = new String[sepRepliedInner.length + 2];
      this.NewsId[i] = new String[sepRepliedInner.length + 2];
      System.out.println(new StringBuffer().append("lenght     ").append(i).append("     ").append(sepRepliedInner.length).toString());
      for (int j = 0; j < sepRepliedInner.length + 1; j++)
      {
        if (j == sepRepliedInner.length) {
          this.NewsData[i][j] = "AviI msev` .. ";
        }
        else
        {
          // A line that fails to parse leaves null in both NewsData and NewsId at that index.
          try
          {
            String news = ScreenUtil.between(sepRepliedInner[j], "<news>", "</news>");
            String formatted = this.textFormatter.formatText(new StringBuffer().append(news).append(" ").toString());

            String newsID = ScreenUtil.between(sepRepliedInner[j], "<id>", "</id>");

            this.NewsData[i][j] = formatted;
            this.NewsId[i][j] = newsID;
          } catch (Exception ex) {
          }
        }
        System.gc();
      }
      System.gc();
    }
    this.display.setCurrent(this.newsHome);
    this.firstLoad = false;
    // This starts the update check only after the first top-news load is shown.
    checkUpdate();
  }

  /**
   * The id is a category index 0 to 7, and it picks both the sub-section labels and the catID.
   */
  public void initiateSubNewsCatagory(int id)
  {
    System.gc();
    this.SubNewsCatagory = new String[this.SubNewsCatagoryAll[id].length];

    this.subCategoryCount = this.SubNewsCatagoryAll[id].length;

    System.arraycopy(this.SubNewsCatagoryAll[id], 0, this.SubNewsCatagory, 0, this.SubNewsCatagoryAll[id].length);

    // The arrays are built before the request so that the completion method can fill them by
    // index.
    this.SubNewsData = new String[this.SubNewsCatagoryAll[id].length][22];
    this.SubNewsID = new String[this.SubNewsCatagoryAll[id].length][22];
    // Resets the canvas's layout and scroll state so that an earlier category's position does not
    // carry over.
    this.subNewsHome.needsLayout = true;
    this.subNewsHome.visibleCount = 0;

    this.subNewsHome.categoryOffset = 0;
    this.subNewsHome.selectedCategoryIndex = 0;
    this.subNewsHome.visibleRows = 0;
    this.subNewsHome.itemOffset = 0;
    this.subNewsHome.selectedRow = 0;

    this.display.setCurrent(this.loadingScreen);
    int catID = this.subCategoryIds[id];
    Connect(new StringBuffer().append("mobileapp/SubNewsFeed.php?catID=").append(catID).toString(), this.subNewsHome);

    System.gc();
  }

  /**
   * Each sub-section sits between numbered tags <0> up to subCategoryCount-1; for category 1 that
   * is <0>, <1> and <2>.
   */
  public void initiateSubNewsCatagoryComplete(String rawData)
  {
    System.out.println(rawData);

    System.gc();
    for (int j = 0; j < this.subCategoryCount; j++)
    {
      String section = ScreenUtil.between(rawData, new StringBuffer().append("<").append(String.valueOf(j)).append(">").toString(), new StringBuffer().append("</").append(String.valueOf(j)).append(">").toString());
      String[] sepRepliedInner = ScreenUtil.split(section, '\n', true);
      System.out.println(new StringBuffer().append("Lllllllllllllllllllllllllll    ").append(sepRepliedInner.length).toString());
      for (int i = 0; i < sepRepliedInner.length; i++)
      {
        try
        {
          String news = ScreenUtil.between(sepRepliedInner[i], "<news>", "</news>");
          String formatted = this.textFormatter.formatText(new StringBuffer().append(news).append(" ").toString());

          String newsID = ScreenUtil.between(sepRepliedInner[i], "<id>", "</id>");

          this.SubNewsData[j][i] = formatted;
          this.SubNewsID[j][i] = newsID;
        } catch (Exception ex) {
        }
      }
      System.gc();
    }

    this.display.setCurrent(this.subNewsHome);
    System.gc();
    this.downloadingSubNews = false;
  }

  /**
   * The image setting decides whether "&image=on" is added to the article request.
   */
  public void initiateNewsDownload(Displayable currentScreen, String newsID) {
    this.downloadReturnScreen = currentScreen;
    this.display.setCurrent(this.loadingScreen);
    System.gc();

    if (this.newsDetail.hasHeaderImage)
      Connect(new StringBuffer().append("mobileapp/FetchById.php?newsid=").append(newsID).append("&image=on").toString(), this.newsHome);
    else {
      Connect(new StringBuffer().append("mobileapp/FetchById.php?newsid=").append(newsID).toString(), this.newsHome);
    }
    System.gc();
  }

  public void initiateNewsDownloadComplete(String rawData) {
    String head = ScreenUtil.between(rawData, "<header>", "</header>");
    // The header and body are parsed in separate try blocks, so a failure in one still leaves the
    // other shown.
    try {
      String info = this.headerFormatter.formatText(head);
      // The text wraps to the canvas width minus 20 pixels.
      this.headerFormatter.setText(info, this.newsDetail.getWidth() - 20);
    }
    catch (Exception localException)
    {
    }

    System.gc();
    try
    {
      String author = ScreenUtil.between(rawData, "<author>", "</author>");
      this.newsDetail.itemLabel = this.textFormatter.formatText(author);
      String fullnews = ScreenUtil.between(rawData, "<news>", "</news>");
      String info2 = this.textFormatter.formatText(fullnews);
      this.newsDetail.body = info2;
      this.textFormatter.setText(info2, this.newsDetail.getWidth() - 20);
    }
    catch (Exception localException1)
    {
    }

    if (this.newsDetail.hasHeaderImage) {
      String encodedImage = ScreenUtil.between(rawData, "<image>", "</image>");
      // Only a payload longer than 20 characters is decoded; otherwise the earlier headerImage
      // stays in place.
      if (encodedImage.length() > 20) {
        byte[] imageData = Base64Codec.decode(encodedImage);
        // Image.createImage throws IllegalArgumentException for bytes that are not a valid image,
        // and nothing here catches it.
        Image i = Image.createImage(imageData, 0, imageData.length);
        this.newsDetail.headerImage = i;
      }
    }

    this.display.setCurrent(this.newsDetail);
    this.downloadingNews = false;
    this.networkThread = null;
    System.gc();
  }

  /**
   * The new thread replaces the reference in networkThread, but any thread already running is not
   * stopped.
   */
  public void Connect(String Url, Displayable Screen) {
    System.gc();
    this.networkThread = new NetworkThread(this, Url, Screen);
    this.networkThread.start();
    System.gc();
  }

  public void ConnectNoLoading(String Url, String query, Displayable screen)
  {
    System.gc();
    this.networkThread = new NetworkThread(this, Url, screen);
    // The thread's query is the URL followed by the given query string.
    this.networkThread.query = new StringBuffer().append(Url).append(query).toString();
    this.networkThread.start();
    System.gc();
  }

  /**
   * Fills in the retry screen's text and active flag, then shows that screen.
   */
  public void Error(String title, String message) {
    System.gc();
    this.errorScreen.title = "Application Error";
    this.errorScreen.active = true;
    this.errorScreen.message = title;
    this.display.setCurrent(this.errorScreen);

    System.gc();
  }

  /**
   * Only logs the message; the display stays on its current screen.
   */
  public void Error(String message)
  {
    System.gc();
    System.out.println(message);
  }

  /**
   * Plays the confirmation sound and vibrates for 400 ms; RingERROR does the same with the error
   * sound.
   */
  public void RingOK() {
    System.gc();
    AlertType.CONFIRMATION.playSound(this.display);
    Display.getDisplay(this).vibrate(400);
    System.gc();
  }

  public void RingERROR()
  {
    AlertType.ERROR.playSound(this.display);
    Display.getDisplay(this).vibrate(400);
    System.gc();
  }
}
