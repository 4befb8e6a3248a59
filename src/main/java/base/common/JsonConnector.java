/*
 * Sends one request object as JSON over a new TCP socket and reads one JSON reply. Both directions
 * use the same frame: an STX byte 0x02, an 8-digit zero-padded decimal byte count, then the body.
 * sendObj builds the frame, createSocket connects, and readAll unframes the reply within a
 * 5-second budget before Jackson maps it to the requested class. Every failure ends as a null
 * return from sendObj.
 */
package base.common;

import base.constvalue.SystemSetting;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class JsonConnector implements SystemSetting {

	/**
	 * 内部実行フラグ
	 */
	boolean local = false;

	public JsonConnector(){
		local = false;
	}

	/**
	 * With no argument the resolved host name is used; passing true selects the fixed address
	 * instead.
	 */
	public JsonConnector( boolean isLocal ){
		local = isLocal;
	}

	/**
	 * オブジェクトをJSONにして送信します
	 * @param request 送信オブジェクト
	 * @param port ポート番号
	 * @param clsList 返却型
	 * @return 受信オブジェクト
	 */
	public synchronized Object sendObj( Object request, int port, Class<?> clsList ) {
		Object returnData = null;
		Socket socket = null;
		PrintWriter pw = null;
		InputStreamReader isr = null;
		try {
			// ソケット接続
			if( this.local ){
				// local picks a fixed IPv4 address; otherwise the host name is resolved on each
				// call.
				socket = createSocket(new InetSocketAddress( "203.0.113.10", port ));
			}else{
				socket = createSocket(new InetSocketAddress( Inet4Address.getByName( "server.example" ), port ));
			}
			if ( socket == null ) {
				return null;
			}
			// The 5000 ms read timeout bounds blocking reads, and readAll also keeps its own
			// 5-second deadline.
			socket.setTcpNoDelay( false );
			socket.setSoTimeout( 5000 );
			pw = new PrintWriter( socket.getOutputStream() );
		
			// 情報を送る（STX + 8桁のサイズ + 本文）
			ObjectMapper mapper = new ObjectMapper();
			byte[] buf = mapper.writeValueAsBytes( request );
			byte[] stx = new byte[]{ 0x02 };
			// The size field is the body's byte count zero-padded to 8 digits, e.g. a 123-byte
			// body gives 00000123.
			String strSize = String.format( "%1$08d", buf.length );
			byte[] size = strSize.getBytes( Charset.forName("UTF-8") );
			ByteBuffer bb = ByteBuffer.allocate( stx.length + size.length + buf.length );
			bb.put( stx );
			bb.put( size );
			bb.put( buf );
			buf = bb.array();
			pw.print( new String( buf, "UTF-8" ) );
			pw.flush();
			
			// JSON取得
			byte[] rbuf = readAll( socket.getInputStream() );
			returnData = mapper.readValue( rbuf, clsList );

		} catch ( Exception e ) {
		} finally {
			// Separate try blocks let each close run even when a reference is null or an earlier
			// close fails.
			try { socket.close(); } catch ( Exception e ) {}
			try { pw.close(); } catch ( Exception e ) {}
			try { isr.close(); } catch ( Exception e ) {}
		}

		return returnData;
	}

	public Socket createSocket(InetSocketAddress socketAddress){
		Socket socket = null;
		try {
			socket = new Socket();
			// Connecting waits at most 5000 ms, and any failure returns null instead of throwing.
			socket.connect(socketAddress, 5000);
		} catch ( Exception e ) {
			socket = null;
		}
		return socket;
	}

	public byte[] readAll(InputStream in) throws IOException{
		byte[] returnData = null;
		ByteArrayOutputStream swapBuffer = new ByteArrayOutputStream();
		long startTime = System.currentTimeMillis();
		int wLimit = 5000;
		
		// 受信待機
		while (true) {
			// Bytes before the STX are read and discarded one at a time; after 5000 ms null is
			// returned.
			if (System.currentTimeMillis() - startTime > wLimit) {
				return returnData;
			}
			
			if (in.available() > 0) {
				// STXチェック
				byte[] stx = new byte[] { 0x00 };
				in.read(stx, 0, stx.length);
				if (stx[0] == 0x02) {
					break;
				}
				continue;
			}
			
			// 待機
			if ( !CommonUtil.sleep(10) ) {
				// A false result from the 10 ms sleep also ends the wait with null.
				return returnData;
			}
		}
		
		// データを読み込む
		while (true) {
			// Polls until the 8 size digits are available; the same start time applies, so both
			// phases share one 5-second budget.
			if (in.available() >= 8) {
				// データサイズを読み取る
				byte[] strSize = new byte[8];
				in.read(strSize, 0, strSize.length);
				
				// 本文を読み取る
				String strSizeString = new String(strSize);
				byte[] rbuf = new byte[1024];
				// The digits are parsed as decimal, and non-numeric bytes throw
				// NumberFormatException to the caller.
				int nSize = Integer.parseInt(strSizeString);
				while (nSize > 0) {
					// The body is read in chunks of at most 1024 bytes, e.g. a size of 2500 reads
					// 1024, 1024 and 452; end of stream before that throws IOException.
					int readSize = rbuf.length;
					if (readSize > nSize) {
						readSize = nSize;
					}
					readSize = in.read(rbuf, 0, readSize);
					if (readSize < 0) {
						throw new IOException("connection closed before body was complete");
					}
					nSize -= readSize;
					swapBuffer.write(rbuf, 0, readSize);
				}
				
				// 返却
				returnData = swapBuffer.toByteArray();
				swapBuffer.close();
				break;
			}
			if (System.currentTimeMillis() - startTime > wLimit) {
				break;
			}
		}
		return returnData;
	}

}
