package quarotor.vast;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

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

    CompleteListener listener;

    private boolean startFired;
    private boolean firstQuartileFired;
    private boolean midpointFired;
    private boolean thirdQuartileFired;

    MediaFile mediaFile;

    private void post(Runnable task) {
        if (task != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(task);
        }
    }

    public final void fireStart() {
        if (!startFired) {
            post(new NotifyCompleteTask(this));
            for (String url : startUrls) {
                HttpManager.getInstance().getText(url, null);
            }
            startFired = true;
        }
    }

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

    public final String getClickThrough() {
        return clickThrough;
    }

    // Parses "ss", "mm:ss" or "hh:mm:ss".
    public final int getDurationSeconds() {
        int result = 0;
        String[] parts = duration.split(":");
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
