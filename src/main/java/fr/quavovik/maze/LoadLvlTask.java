package fr.quavovik.maze;

import android.os.AsyncTask;

/**
 * Runs the callback's workToDo off the UI thread, then its onComplete on the UI thread. The last
 * task made is kept in instance, so a running load can be cancelled.
 */
public class LoadLvlTask extends AsyncTask<IAsyncCallback, Void, IAsyncCallback> {

	public static LoadLvlTask instance;

	public static LoadLvlTask newInstance() {
		instance = new LoadLvlTask();
		return instance;
	}

	@Override
	protected IAsyncCallback doInBackground(final IAsyncCallback... pCallbacks) {
		pCallbacks[0].workToDo();
		return pCallbacks[0];
	}

	@Override
	protected void onPostExecute(final IAsyncCallback pCallback) {
		pCallback.onComplete();
	}
}
