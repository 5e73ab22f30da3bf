package com.welrotec.mdtlib.connection;

import android.os.Handler;
import android.util.Log;

import com.welrotec.mdtlib.functional.Cancellable;
import com.welrotec.mdtlib.functional.Receiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;

/**
 * Stream that contiously tries to re-create it's inner
 * stream if for some reason it break. This stream
 * can be closed only with the close() method.
 *
 */
public final class BackedStream extends InputStream
{	
	/**
	 * This interface is used in case of failure
	 * in order to ask for a way to recover:
	 * retry it or fail permanentrly.
	 *
	 */
	public interface RecoveryWay
	{
		/**
		 * Stream will be failed in it's attempting to read, 
		 * reporting the initial cause of failure.
		 */
		public void fail();
		
		/**
		 * Stream will continue trying to recreate it's inner
		 * stream. The stream offset will be preserved and
		 * the operation that failed will continue.
		 */
		public void retry();
	}
	
	/**
	 * Stream producer backed by this stream.
	 *
	 */
	public interface StreamFactory {
	    Cancellable requestStream(long offset, Receiver<InputStream> onDone, Runnable onFailed);
	    void close();
    }
	
	public interface RecoveryStrategy
	{
		/**
		 * Operation was failed. Now the stream is free to chose
		 * it's way for further operation using the provided {@link RecoveryWay}.
		 * 
		 * @param onIOError
		 */
		public Cancellable decideRecoveryWay(IOException onIOError, RecoveryWay way);

        /**
         * Indicates that stream is closed and its recovery strategy will never be used.
         * You can close any resources in this method if needed.
         */
        void close();
	}

	// Log tag.
	private static final String _tag = "BackedStream";
	
	/**
	 * Bytes consumed so far; a recreated inner stream is requested from this offset so reading
	 * resumes where it failed.
	 */
	private long _streamOffset;
	
	private State _currentState = new StateClean();
	
	private Object _stateChange = new Object();
	
	private final StreamFactory _streamFactory;
	
	private final RecoveryStrategy _recoveryStrategy;
	
	private final ExecutorService _executors;
	
    private IOException _error;

    private InputStream _stream;
    
    private final Handler _handler;
    
    /**
     * Creates new backed stream.
     * 
     * @param streams source of inner streams
     * @param recovery recovery strategy this stream will use in order to recover from IO errors.
     */
    public BackedStream(final StreamFactory streams, final RecoveryStrategy recovery, final ExecutorService executors)
    {
    	_streamFactory = streams;
    	_recoveryStrategy = recovery;
    	_executors = executors;
    	
    	// Binds to the constructing thread's Looper; recovery decisions, stream requests,
    	// cancellations and the final factory/strategy close all run there.
    	_handler = new Handler();
    }
    
    @Override
	public void close() throws IOException
	{
    	// Closing twice is a no-op, so the factory and strategy are closed only once.
    	synchronized(_stateChange)
    	{
    		if (_currentState instanceof StateClosed)
    		{
    			return;
    		}
    		
    		switchState(new StateClosed());
    	}
	}

	@Override
	public boolean markSupported()
	{
	    return false;
	}
	
	@Override
	public void mark(int readlimit)
	{
		throw new RuntimeException("This stream does not supports marking.");
	}

	@Override
	public synchronized void reset() throws IOException
	{
		throw new RuntimeException("This stream does not supports marking.");
	}
	
	/**
	 * Even available() goes through doAction, so it can start stream creation or recovery.
	 */
	@Override
	public synchronized int available() throws IOException
	{
		Action action = new Action()
		{
			@Override
			public long doAction(InputStream stream) throws IOException
			{
				return stream.available();
			}
		};
		
		return (int) doAction(action);
	}

	@Override
	public synchronized int read(final byte[] buffer) throws IOException
	{
		Action action = new Action()
		{
			@Override
			public long doAction(InputStream stream) throws IOException
			{
				long i = stream.read(buffer);
				if (i > 0)
				{
					_streamOffset += i;
				}
				return i;
			}
		};
		
		return (int) doAction(action);
	}

	@Override
	public synchronized int read() throws IOException
	{
		Action action = new Action()
		{
			@Override
			public long doAction(InputStream stream) throws IOException
			{
				long i = stream.read();
				if (i >= 0)
				{
					_streamOffset += 1;
				}
				return i;
			}
		};
		
		return (int) doAction(action);
	}

	@Override
	public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException
	{

		Action action = new Action()
		{
			@Override
			public long doAction(InputStream stream) throws IOException
			{
				long i = stream.read(buffer, byteOffset,  byteCount);
				if (i > 0)
				{
					_streamOffset += i;
				}
				return i;
			}
		};
		
		return (int) doAction(action);
	}

	@Override
	public long skip(final long byteCount) throws IOException
	{
		Action action = new Action()
		{
			@Override
			public long doAction(InputStream stream) throws IOException
			{
				long i = stream.skip(byteCount);
				_streamOffset += i;
				return i;
			}
		};

		return doAction(action);
	}
	
	/**
	 * Only prepareStream runs under the lock; the action itself runs outside it so a blocking read
	 * does not stop handler callbacks from changing state. An IOException from the action moves to
	 * recovery and loops; the loop ends only when the action returns or prepareStream throws from
	 * StateError or StateClosed.
	 */
	private long doAction(Action action) throws IOException
	{
		while(true)
		{
			InputStream stream;

			synchronized(_stateChange)
			{
				stream = _currentState.prepareStream();
			}

			try
			{
				return action.doAction(stream);
			}
			catch (IOException e)
			{
				synchronized(_stateChange)
				{
					if (!(_currentState instanceof StateClosed))
					{
						switchState(new StateRecovering(e));
					}
				}
			}
		}
	}
	
	private interface State
	{
		/**
		 * Returns ready for usage stream.
		 * @return {@link InputStream} or throws {@link IOException}.
		 * @throws IOException
		 */
		InputStream prepareStream() throws IOException;

		/**
		 * This method is called when current state becomes active.
		 */
		void openState();

		/**
		 * This method is called when current state will be replaced with newer state.
		 */
		void closeState();
	}
	
	
	/**
	 * Returns inner stream, or throws an exception if error
	 * occured.
	 * @return
	 * @throws IOException
	 */
	private InputStream blockUntilStream() throws IOException
	{
		synchronized(_stateChange)
		{
			// wait() releases the monitor, letting the handler thread publish a stream or error;
			// an interrupt ends the wait with InterruptedIOException.
			while (_stream == null && _error == null)
			{
				try
				{
					_stateChange.wait();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				}
			}

			if (_stream != null)
			{
				return _stream;
			}

			if (_error != null)
			{
				throw _error;
			}
			
			// It seems that wait secretly woke up, but no exception and no stream.
			throw new RuntimeException("Panic: unblocked with no error or stream!");
		}
	}
	
	/**
	 * Wakes up potenially blocked reading operation
	 * with error;
	 * @param error
	 */
	private void wakeUpWithError(IOException error)
	{
		synchronized(_stateChange)
		{
			_error = error;
			_stateChange.notifyAll();
		}
	}

	/**
	 * Wakes up potenially blocked reading operation
	 * with successfuly recreated stream;
	 * @param stream
	 */
	private void wakeUpWithStream(InputStream stream)
	{
		synchronized(_stateChange)
		{
			_stream = stream;
			_stateChange.notifyAll();
		}
	}
	
	/**
	 * Publishes its stream through the shared _stream field and keeps no reference after
	 * openState.
	 */
	private final class StateReady implements State
	{
		private InputStream _streamToSet;
		
		public StateReady(InputStream streamToSet)
		{
			_streamToSet = streamToSet;
		}
		
		@Override
		public InputStream prepareStream() throws IOException
		{
			return _stream;
		}

		@Override
		public void openState()
		{
			wakeUpWithStream(_streamToSet);
			_streamToSet = null;	
		}

		@Override
		public void closeState()
		{
		    try
            {
                // Clearing _stream after closing makes later readers block until the next state
                // supplies a fresh stream.
                _stream.close();
            }
            catch (IOException e)
            {
                Log.e(_tag, "Failed to close stream: "+Log.getStackTraceString(e));
            }

			_stream = null;
		}
	}
	
	private final class StateRecovering implements State
	{
		private Cancellable _request;

		private IOException _error;
		
		private boolean _closed;
		
		public StateRecovering(final IOException error)
		{
			_error = error;
		}
		
		@Override
		public InputStream prepareStream() throws IOException
		{
			return blockUntilStream();
		}

		@Override
		public void openState()
		{
			// _closed is checked both here and inside the posted task because the state can be
			// replaced before the handler runs it.
			synchronized (_stateChange)
			{
				if (_closed)
				{
					return;
				}
				
				_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						synchronized(_stateChange)
						{
							if (_closed)
							{
								return;
							}
							
							_request = _recoveryStrategy.decideRecoveryWay(_error, createRecoveryWay());
						}
					}
				});
			}
		}

		@Override
		public void closeState()
		{
		    synchronized (_stateChange)
			{
				_closed = true;
								
				if (_request != null)
				{
					// Cancellation is posted so it runs on the same handler thread as
					// decideRecoveryWay.
					_handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							synchronized(_stateChange)
							{
								if (_request != null)
								{
									_request.cancel();
									_request = null;
								}
							}
						}					
					});
				}
			}
		}
		
		/**
		 * fail() and retry() do nothing once this state has been replaced, so a late decision
		 * cannot override a newer state.
		 */
		private RecoveryWay createRecoveryWay()
		{
			return new RecoveryWay()
			{
				@Override
				public void fail()
				{
					synchronized (_stateChange)
					{
						if (_closed)
						{
							return;
						}	

						switchState(new StateError(_error));
					}
				}
					
				@Override
				public void retry()
				{
					synchronized (_stateChange)
					{
						if (_closed)
						{
							return;
						}	

						switchState(new StateWaitingForStream());
					}
				}
			};
		}
	}
	
	private final class StateWaitingForStream implements State
	{
		private Cancellable _streamRequest;
		
		private boolean _closed;
		
		@Override
		public InputStream prepareStream() throws IOException
		{
			return blockUntilStream();
		}

		@Override
		public void openState()
		{
			_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					requestStream();				
				}
			});
		}
		
		private void requestStream()
		{
			synchronized(_stateChange)
			{
				if (_closed)
				{
					return;
				}

                // The factory may call back on any thread; both callbacks take the lock through
                // onStreamReady or switchState.
                _streamRequest = _streamFactory.requestStream(_streamOffset, new Receiver<InputStream>()
                {
                    @Override
                    public void receive(InputStream object)
                    {
                        onStreamReady(object);
                    }
                }, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized(_stateChange)
                        {
                            if (!_closed)
                            {
                                switchState(new StateError(new IOException("Failed to create stream.")));
                            }
                        }
                    }
                });
			}
		}
		
		private void onStreamReady(final InputStream stream)
		{
			synchronized(_stateChange)
			{
				_streamRequest = null;

				// A stream that arrives after this state was replaced is closed on the executor
				// because no reader will ever take it.
				if (_closed)
				{
					_executors.submit(() -> {
						try {
							stream.close();
						} catch (IOException e) {
							Log.e(_tag, "Failed to close stream: " + Log.getStackTraceString(e));
						}
					});
				} else {
					switchState(new StateReady(stream));
				}
			}
		}

		@Override
		public void closeState()
		{
			synchronized (_stateChange)
			{			
				_closed = true;
				
				if (_streamRequest != null)
				{
					_handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							closeRequest();
						}
					});
				}	
			}
		}
		
		
		private void closeRequest()
		{
			synchronized (_stateChange) {
				if (_streamRequest != null) {
					_streamRequest.cancel();
					_streamRequest = null;
				}
			}
		}
	}
	
	/**
	 * This state indicates that stream was failed and
	 * there is not point in attempting to recover the stream,
	 * so any further operation will end with the shutdown reason exception. 
	 */
	private final class StateError implements State
	{
		private IOException _error;
		
		public StateError(IOException error)
		{
			_error = error;
		}
		
		@Override
		public InputStream prepareStream() throws IOException
		{
			throw _error;
		}

		@Override
		public void openState()
		{
			// Releases readers already blocked in blockUntilStream with the failure.
			wakeUpWithError(_error);
		}

		@Override
		public void closeState()
		{
			_error = null;
		}
	}
	
	/**
	 * This state indicates that stream has been closed
	 * with external close() call and there is no reason
	 * to recover. Any user operation at this point should
	 * end with "Stream is closed" error. 
	 *
	 */
	private final class StateClosed implements State
	{
		@Override
		public InputStream prepareStream() throws IOException
		{
			throw createError();
		}

		@Override
		public void openState()
		{
			// Wakes blocked readers first, then releases the factory and strategy on the handler
			// thread.
			wakeUpWithError(createError());

			_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
				    _streamFactory.close();
				    _recoveryStrategy.close();
				}
			});
		}
		
		private IOException createError()
		{
			return new IOException("Stream is closed");
		}

		@Override
		public void closeState()
		{			
		}
	}
	
	/**
	 * This state indicates that there was no attempts to read from stream,
	 * so it just stays latent. 
	 *
	 */
	private final class StateClean implements State
	{
		/**
		 * Runs under the lock from doAction; blockUntilStream's wait releases it so the requested
		 * stream can be delivered.
		 */
		@Override
		public InputStream prepareStream() throws IOException
		{
			switchState(new StateWaitingForStream());
			
			return blockUntilStream();
		}

		@Override
		public void openState()
		{
			// StateClean is only the initial value and is never passed to switchState.
			throw new RuntimeException("Panic! openState must not be called in StateClean.");
		}

		@Override
		public void closeState()
		{
			
		}
	}
	
	/**
	 * The old state closes before the new one opens, all under one lock; callers that already hold
	 * _stateChange may re-enter since Java monitors are reentrant.
	 */
	private void switchState(State newState)
	{
		synchronized(_stateChange)
		{
			_currentState.closeState();
			_currentState = newState;
			_currentState.openState();
		}		
	}
	
	private interface Action
	{
		public long doAction(InputStream stream) throws IOException;
	}
}
