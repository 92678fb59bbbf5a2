// Stand-in for ByteDance's short-drama (DP) SDK: the content service behind DPSdk.factory().
// Its catalogue is dramas.json beside this file; the watch history is kept in memory.
package com.bytedance.sdk.dp;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class DPDramaService implements IDPWidgetFactory {
    static final int ERR_NOT_STARTED = -1;
    static final int ERR_UNKNOWN_ID = -2;
    static final int ERR_EMPTY_PAGE = -3;

    private static List<DPDrama> sCatalogue;
    // 播放记录：最近播放的在前，index 为最后播放的集数
    private static final List<DPDrama> sHistory = new ArrayList<>();

    private static List<DPDrama> catalogue() {
        if (sCatalogue == null) {
            // Unlike the real service, which asks ByteDance's servers, the catalogue is read once
            // from this resource and cached. Every lookup hands out copies, so a caller that
            // changes a drama leaves the catalogue unchanged.
            try (Reader in = new InputStreamReader(DPDramaService.class.getResourceAsStream("dramas.json"), StandardCharsets.UTF_8)) {
                sCatalogue = Arrays.asList(new Gson().fromJson(in, DPDrama[].class));
            } catch (IOException e) {
                throw new IllegalStateException("dramas.json", e);
            }
            for (DPDrama d : sCatalogue) {
                d.index = 1;
            }
        }
        return sCatalogue;
    }

    static DPDrama find(long id) {
        for (DPDrama d : catalogue()) {
            if (d.id == id) {
                return d.copy();
            }
        }
        return null;
    }

    static void record(DPDrama drama) {
        sHistory.removeIf(h -> h.id == drama.id);
        sHistory.add(0, drama.copy());
    }

    private static void page(List<DPDrama> all, int page, int count, DramaCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            callback.onError(ERR_NOT_STARTED, "DPSdk not started");
            return;
        }
        long from = (long) (page - 1) * count;
        if (page < 1 || count < 1 || from >= all.size()) {
            callback.onError(ERR_EMPTY_PAGE, "no dramas on page " + page);
            return;
        }
        List<DPDrama> out = new ArrayList<>();
        for (DPDrama d : all.subList((int) from, (int) Math.min(all.size(), from + count))) {
            out.add(d.copy());
        }
        callback.onSuccess(out, new HashMap<>());
    }

    @Override
    public void requestAllDrama(int page, int count, boolean isPersonalRec, DramaCallback callback) {
        page(catalogue(), page, count, callback);
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, DramaCallback callback) {
        page(catalogue(), page, count, callback);
    }

    @Override
    public void requestDrama(List<Long> ids, DramaCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            callback.onError(ERR_NOT_STARTED, "DPSdk not started");
            return;
        }
        List<DPDrama> out = new ArrayList<>();
        for (Long id : ids) {
            DPDrama d = find(id);
            if (d != null) {
                out.add(d);
            }
        }
        if (out.isEmpty()) {
            callback.onError(ERR_UNKNOWN_ID, "unknown drama id " + ids);
        } else {
            callback.onSuccess(out, new HashMap<>());
        }
    }

    @Override
    public void getDramaHistory(int page, int count, DramaCallback callback) {
        page(sHistory, page, count, callback);
    }

    @Override
    public IDPWidget createDramaDetail(DPWidgetDramaDetailParams params) {
        DPDramaPlayerFragment fragment = new DPDramaPlayerFragment();
        fragment.mParams = params;
        return () -> fragment;
    }
}
