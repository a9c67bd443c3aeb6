/*
 * Runs a line-based text connection over a TCP socket. connect either opens a socket or takes an
 * already connected one, closes any previous socket first, and wraps the streams in the given
 * encodings. start then runs run on a new thread. That thread reads lines and passes each
 * non-empty line to _analyzeMessage, which subclasses override, until the stream ends, an
 * exception occurs or stop is called. send writes one line and flushes it. stop sets the volatile
 * flag and closes the socket, which makes a readLine blocked in run fail, so the loop ends.
 */
package garriNo.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class Communicator implements Runnable {
	private Socket socket_;
	private BufferedReader in_;
	private PrintWriter out_;
	private Thread mainThread_;
	/**
	 * Volatile, so the reading thread sees a stop requested from another thread.
	 */
	private volatile boolean isStopped_;

	public boolean connect(String host, int port, String inEncoding, String outEncoding) {
		if (socket_ != null) {
			_socketClose();
		}

        try {
        	InetAddress address = InetAddress.getByName(host);
	        socket_ = new Socket(address, port);
	        in_ = new BufferedReader(new InputStreamReader(socket_.getInputStream(), inEncoding));
	        out_ = new PrintWriter(new OutputStreamWriter(socket_.getOutputStream(), outEncoding));

            return true;
        }
        catch (Exception e) {
        	// Covers an unknown host, a refused connection or an unsupported encoding; any
        	// previous socket has already been closed by this point.
        	return false;
        }
	}

	public boolean connect(Socket socket, String inEncoding, String outEncoding) {
		if (socket_ != null) {
			_socketClose();
		}

        try {
        	socket_ = socket;
	        in_ = new BufferedReader(new InputStreamReader(socket_.getInputStream(), inEncoding));
	        out_ = new PrintWriter(new OutputStreamWriter(socket_.getOutputStream(), outEncoding));

            return true;
        }
        catch (Exception e) {
        	return false;
        }
	}

	public void run() {
		boolean isDebug = false;
		try {
	        while (!isStopped_) {
	        	String line = in_.readLine();
	            if (line == null) {
	            	if (isDebug) {
	            		System.out.println("null");
	            	}
	            	break;
	            }

	            if (line.length() == 0) {
	            	continue;
	            }

	            _analyzeMessage(line);

	            if (isDebug) {
	            	System.out.println(line);
	            }
	        }
		}
		catch (Exception e) {
			if (isDebug) {
				System.out.println("exception");
				e.printStackTrace();
			}
		}
		// This point is reached through end of stream or an exception, not through stop. Calling
		// stop here closes the socket and makes isStopped report true.
		if (!isStopped()) {
			stop();
		}
	}

	/**
	 * The default handler ignores every line. run does not use the return value.
	 */
	protected boolean _analyzeMessage(String message) {
		return false;
	}

	public boolean send(String string) {
		try {
			out_.println(string);
			out_.flush();

            // PrintWriter records write errors and does not throw them. A false result therefore
            // comes from cases such as out_ being null before connect or after stop.
            return true;
        }
        catch (Exception e) {
        	return false;
        }
	}

	public boolean isStopped() {
		return isStopped_;
	}

	public Socket getSocket() {
		return socket_;
	}

	/**
	 * Call this only after a successful connect, because run reads from in_ straight away.
	 */
	public void start() {
		isStopped_ = false;
		mainThread_ = new Thread(this);
		mainThread_.start();
	}

	public void stop() {
		// The guard makes stop take effect once per start. run calls stop itself when the stream
		// ends.
		if (isStopped_) {
			return;
		}
		isStopped_ = true;
		_socketClose();
		mainThread_ = null;
	}

	private void _socketClose() {
		if (socket_ != null) {
			try {
	        	// Closing the socket also closes its streams, so the two close calls that follow
	        	// only release the wrapping reader and writer.
	        	socket_.close();
	        	in_.close();
	        	out_.close();
			}
			catch (Exception e) {
			}
			socket_ = null;
			in_ = null;
			out_ = null;
		}
	}


}
