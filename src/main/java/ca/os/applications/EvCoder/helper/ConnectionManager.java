package ca.os.applications.EvCoder.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton queue of network operations. Each one runs on a thread of its own, a few at once; the
 * others wait until a running one reports didComplete.
 */
public class ConnectionManager
{
	private static final int MAX_CONNECTIONS = 3;

	private static ConnectionManager _instance = null;

	private final List<Runnable> _mQueue = new ArrayList<Runnable>();
	private final List<Runnable> _mActive = new ArrayList<Runnable>();

	public synchronized static ConnectionManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new ConnectionManager();
		}

		return _instance;
	}

	public synchronized void push(Runnable mRunnable)
	{
		_mQueue.add(mRunnable);
		startNext();
	}

	public synchronized void didComplete(Runnable mRunnable)
	{
		_mActive.remove(mRunnable);
		startNext();
	}

	private void startNext()
	{
		if (!_mQueue.isEmpty() && _mActive.size() < MAX_CONNECTIONS)
		{
			Runnable mNext = _mQueue.remove(0);
			_mActive.add(mNext);
			new Thread(mNext).start();
		}
	}
}
