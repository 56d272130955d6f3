package com.zensarel.game.roa.utils;

import android.os.AsyncTask;

import org.andengine.util.call.Callback;

/**
 * Fetches the server time off the UI thread and hands it to the callback on the UI thread; 0 when
 * the fetch failed.
 */
public class TimeFetchTask extends AsyncTask<Void, Void, Long> {
    private final Callback<Long> callback;

    public TimeFetchTask(Callback<Long> callback) {
        this.callback = callback;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return TimeUtils.fetchServerTime();
    }

    @Override
    protected void onPostExecute(Long result) {
        callback.onCallback(result);
    }
}
