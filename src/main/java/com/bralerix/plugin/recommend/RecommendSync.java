/*
 * Pushes recommendation and locker image lists to the locker screen. Constructing an instance
 * starts both DataRepository loads, and each sync reads the repository's current snapshots,
 * flattens them into string lists and hands them to LockerLauncher.startLocker with a starting
 * page. tryRequest rations syncs per instance through an attempt counter that resetAttempts
 * clears, while refresh syncs from a static context without any limit.
 */
package com.bralerix.plugin.recommend;

import android.os.CountDownTimer;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import net.valleto.LockerLauncher;

public class RecommendSync {

    private CountDownTimer resetTimer;
    private int attempts = 0;
    private int limitCount;

    public RecommendSync() {
        startResetTimer();
        // Both loads are asynchronous, so a sync made right after construction may send empty
        // lists.
        DataRepository.getInstance().loadRecommends();
        DataRepository.getInstance().loadLockerInfos();
    }


    public static boolean isEnabled() {
        return true;
    }

    // At most two syncs until resetAttempts(); the second one passes 1 to the locker.
    public boolean tryRequest() {
        if (attempts < 2) {
            attempts++;
            // First call: attempts goes 0 to 1 and page 0 is passed; second call: 1 to 2 and page
            // 1; a third call returns false without syncing.
            syncToShare(attempts >= 2 ? 1 : 0);
            return true;
        }
        return false;
    }

    private void startResetTimer() {
        if (resetTimer == null) {
            // A single ten-second interval: onTick does nothing, and onFinish clears limitCount
            // once the countdown ends.
            resetTimer = new CountDownTimer(1000 * 10, 1000 * 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    limitCount = 0;
                }
            };
        }
    }

    private static void syncToShare(int initialPage) {
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> lockerImages = new ArrayList<>();
        ArrayList<String> pkgNames = new ArrayList<>();
        List<Recommend> recommends = DataRepository.getInstance().getRecommends();
        List<HiLockerInfo> lockerInfos = DataRepository.getInstance().getLockerInfos();
        if (recommends != null) {
            // images and pkgNames grow together, one entry each per non-null recommend, so index i
            // in both lists refers to the same recommendation.
            for (Recommend recommend : recommends) {
                if (recommend != null) {
                    images.add(recommend.getImg());
                    pkgNames.add(recommend.getPkg_name());
                }
            }
        }
        if (lockerInfos != null) {
            for (HiLockerInfo lockerInfo : lockerInfos) {
                if (lockerInfo != null ) {
                    // These URLs already include any base URL prefix added by DataRepository.
                    lockerImages.add(lockerInfo.getImage_url());
                }
            }
        }
        LockerLauncher.startLocker(App.getAppContext(), images, pkgNames, lockerImages, initialPage);
    }

    public static void refresh() {
        RecommendSync.syncToShare(0);
    }

    public void resetAttempts() {
        attempts = 0;
        // Also cancels pending repository requests, so loads still in flight may never fill the
        // cache.
        DataRepository.getInstance().cancelAll();
    }

}
