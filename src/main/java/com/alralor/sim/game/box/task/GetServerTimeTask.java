/*
 * Asks the server for its time in an async task and hands the value to a listener.
 */
package com.alralor.sim.game.box.task;

import android.content.Context;

import com.alralor.sim.game.box.service.ServerTimeService;
import com.yz.common.util.OmAsyncTask;

public class GetServerTimeTask extends OmAsyncTask<Void, Void, Long> {
    private Context context;
    private GetServerTimeTaskListener listener;

    public GetServerTimeTask(Context context, GetServerTimeTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Long doInBackground(Void... voids) {
        ServerTimeService service = new ServerTimeService(context);
        return service.requestData();
    }

    @Override
    protected void onPostExecute(Long serverTime) {
        // A null result is passed on as -1, so listeners must treat -1 as a failed request.
        if (listener != null)
            listener.onTimeResponse(serverTime == null ? -1 : serverTime);
    }


    public interface GetServerTimeTaskListener {
        void onTimeResponse(long serverTime);
    }

}
