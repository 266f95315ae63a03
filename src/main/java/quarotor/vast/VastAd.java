/*
 * Parsed VAST ad and its tracking. parse reads the XML once into tracker URL lists, the
 * click-through, the duration text, the video files and an optional companion image. Each fire
 * method passes an event's URLs to HttpManager.getText with no callback. Start and the three
 * quartiles send at most once per ad through their flags. Click, close and fireComplete send on
 * every call, and trackComplete adds its own once-only guard. The activity reads the duration, the
 * video choice and the companion from here.
 */
package quarotor.vast;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import kk.quarotor.http.HttpManager;

public final class VastAd {
    private Handler handler;

    private List<String> startUrls;
    private List<String> clickUrls;
    private List<String> firstQuartileUrls;
    private List<String> midpointUrls;
    private List<String> thirdQuartileUrls;
    private List<String> closeUrls;
    private List<String> completeUrls;

    private String clickThrough;
    private String duration;

    private List<VideoFile> videoFiles;

    /**
     * Set by VastManager.show; fireStart posts it through NotifyCompleteTask.
     */
    CompleteListener listener;

    private boolean startFired;
    private boolean firstQuartileFired;
    private boolean midpointFired;
    private boolean thirdQuartileFired;

    /**
     * The companion image, or null when the VAST has no Companion element.
     */
    MediaFile mediaFile;

    private boolean completeFired;

    /**
     * Reads a VAST document: the linear ad's duration, tracking events, click-through, click
     * trackers and media files, and its first companion as the end image.
     */
    public static VastAd parse(String vastXml) throws Exception {
        // Malformed XML or a bad number throws out of parse, so callers never get a partly filled
        // ad.
        Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(vastXml)));
        VastAd ad = new VastAd();
        // The first matching element anywhere in the document is used; a missing one gives an
        // empty string.
        ad.duration = text(vast.getDocumentElement(), "Duration");
        ad.clickThrough = text(vast.getDocumentElement(), "ClickThrough");
        // Every ClickTracking element is collected, in document order.
        ad.clickUrls = texts(vast.getElementsByTagName("ClickTracking"));
        // Each event rescans all Tracking elements and keeps those whose event attribute matches
        // exactly, so "firstQuartile" does not match "FirstQuartile".
        ad.startUrls = trackers(vast, "start");
        ad.firstQuartileUrls = trackers(vast, "firstQuartile");
        ad.midpointUrls = trackers(vast, "midpoint");
        ad.thirdQuartileUrls = trackers(vast, "thirdQuartile");
        ad.completeUrls = trackers(vast, "complete");
        ad.closeUrls = trackers(vast, "close");
        ad.videoFiles = new ArrayList<>();
        NodeList files = vast.getElementsByTagName("MediaFile");
        for (int i = 0; i < files.getLength(); i++) {
            Element file = (Element) files.item(i);
            // width and height must be integer attributes; a missing or non-numeric one makes
            // parseInt throw and fails the whole parse.
            ad.videoFiles.add(new VideoFile(file.getTextContent().trim(),
                    Integer.parseInt(file.getAttribute("width")), Integer.parseInt(file.getAttribute("height"))));
        }
        NodeList companions = vast.getElementsByTagName("Companion");
        // Only the first Companion is used, and it must contain a StaticResource element plus
        // integer width and height attributes.
        if (companions.getLength() > 0) {
            Element companion = (Element) companions.item(0);
            Element image = (Element) companion.getElementsByTagName("StaticResource").item(0);
            ad.mediaFile = new MediaFile(ad, image.getAttribute("creativeType"),
                    Integer.parseInt(companion.getAttribute("width")), Integer.parseInt(companion.getAttribute("height")),
                    image.getTextContent().trim(), text(companion, "CompanionClickThrough"));
        }
        return ad;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        // Gives the trimmed text of the first match, or an empty string when nothing matches.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static List<String> texts(NodeList nodes) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            texts.add(nodes.item(i).getTextContent().trim());
        }
        return texts;
    }

    private static List<String> trackers(Document vast, String event) {
        List<String> urls = new ArrayList<>();
        NodeList tracking = vast.getElementsByTagName("Tracking");
        for (int i = 0; i < tracking.getLength(); i++) {
            if (event.equals(((Element) tracking.item(i)).getAttribute("event"))) {
                urls.add(tracking.item(i).getTextContent().trim());
            }
        }
        return urls;
    }

    private void post(Runnable task) {
        // Posts to the main looper through a handler created on first use; a null task is dropped.
        if (task != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(task);
        }
    }

    public final void fireStart() {
        if (!startFired) {
            // The CompleteListener call is posted here, once, when the ad starts, so listener must
            // already be set by VastManager.show.
            post(new NotifyCompleteTask(this));
            for (String url : startUrls) {
                HttpManager.getInstance().getText(url, null);
            }
            startFired = true;
        }
    }

    /**
     * No guard: every call sends the complete trackers again; trackComplete is the once-only
     * entry.
     */
    public final void fireComplete() {
        for (String url : completeUrls) {
            HttpManager.getInstance().getText(url, null);
        }
    }

    public final void fireClick() {
        for (String url : clickUrls) {
            HttpManager.getInstance().getText(url, null);
        }
    }

    public final void fireFirstQuartile() {
        if (!firstQuartileFired) {
            for (String url : firstQuartileUrls) {
                HttpManager.getInstance().getText(url, null);
            }
            firstQuartileFired = true;
        }
    }

    public final void fireMidpoint() {
        if (!midpointFired) {
            for (String url : midpointUrls) {
                HttpManager.getInstance().getText(url, null);
            }
            midpointFired = true;
        }
    }

    public final void fireThirdQuartile() {
        if (!thirdQuartileFired) {
            for (String url : thirdQuartileUrls) {
                HttpManager.getInstance().getText(url, null);
            }
            thirdQuartileFired = true;
        }
    }

    public final void fireClose() {
        for (String url : closeUrls) {
            HttpManager.getInstance().getText(url, null);
        }
    }

    public final void trackStart() {
        fireStart();
    }

    /**
     * The complete trackers fire once, when the video first reaches its end.
     */
    public final void trackComplete() {
        if (!completeFired) {
            completeFired = true;
            fireComplete();
        }
    }

    /**
     * True once trackComplete has run.
     */
    public final boolean isFinished() {
        return completeFired;
    }

    public final String getClickThrough() {
        return clickThrough;
    }

    // Parses "ss", "mm:ss" or "hh:mm:ss", each with or without ".mmm"; the milliseconds are dropped.
    public final int getDurationSeconds() {
        int result = 0;
        // "01:02:03.500" loses ".500" and splits into 1, 2 and 3, giving 3600 + 120 + 3 = 3723.
        // More than three parts give 0.
        String[] parts = duration.split("\\.")[0].split(":");
        if (parts.length == 1) {
            result = Integer.parseInt(parts[0]);
        } else if (parts.length == 2) {
            result = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } else if (parts.length == 3) {
            result = Integer.parseInt(parts[0]) * 3600
                    + Integer.parseInt(parts[1]) * 60
                    + Integer.parseInt(parts[2]);
        }
        return result;
    }

    public final boolean hasMediaFile() {
        return mediaFile != null;
    }

    public final MediaFile getMediaFile() {
        return mediaFile;
    }

    // Landscape picks the closest height, portrait the closest width.
    public final VideoFile selectMediaFile(int screenWidth, int screenHeight) {
        // On a 1920x1080 screen with files 640x360 and 1280x720, the 720-high file wins
        // (difference 360 against 720). Ties keep the earlier file, since only a strictly smaller
        // difference replaces it. A square screen takes the width branch.
        VideoFile bestFile = null;

        if (videoFiles.isEmpty()) {
            return null;
        }

        if (screenWidth > screenHeight) {
            for (VideoFile item : videoFiles) {
                if (bestFile == null) {
                    bestFile = item;
                } else {
                    int lastDiff = Math.abs(bestFile.height - screenHeight);
                    bestFile = Math.abs(item.height - screenHeight) < lastDiff ? item : bestFile;
                }
            }
        } else {
            for (VideoFile item : videoFiles) {
                if (bestFile == null) {
                    bestFile = item;
                } else {
                    int lastDiff = Math.abs(bestFile.width - screenWidth);
                    bestFile = Math.abs(item.width - screenWidth) < lastDiff ? item : bestFile;
                }
            }
        }

        return bestFile;
    }
}
