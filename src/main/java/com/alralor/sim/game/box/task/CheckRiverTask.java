/*
 * Runs the river check request in an async task and signals a listener before and after it.
 */
package com.alralor.sim.game.box.task;

import android.content.Context;

import com.alralor.sim.game.box.service.CheckRiverService;
import com.yz.common.util.OmAsyncTask;

import org.json.JSONObject;

public class CheckRiverTask extends OmAsyncTask<Void, Void, JSONObject> {
    private Context context;
    private StatusListener onStatusListener;

    public CheckRiverTask(Context context, StatusListener onStatusListener) {
        this.context = context;
        this.onStatusListener = onStatusListener;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        // onProgress fires inside doInBackground, before the request is built.
        if (onStatusListener != null) onStatusListener.onProgress();
        CheckRiverService service = new CheckRiverService(context);
        return service.requestData();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // The JSON result is dropped, so the listener learns only that the request ended, not
        // whether it succeeded.
        if (onStatusListener != null) onStatusListener.onComplete();
    }


    public interface StatusListener {
        void onProgress();

        void onComplete();
    }

}
