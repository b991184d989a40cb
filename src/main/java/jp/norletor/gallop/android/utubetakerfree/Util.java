/*
 * Static helpers for files on external storage (sizes, counts, moves, copy, delete, directory
 * creation, file-name checks), for network state through ConnectivityManager and WifiManager, for
 * bitmap and byte-array conversion, a placeholder bitmap and UUID strings. The taboo list, filled
 * once in the static initializer, is the only shared state and is read by isContainTabooStr.
 * fileMove keeps the app's playlist records in step with moved files through uTubeTaker's SQL
 * helper. Most methods rethrow exceptions unchanged; the network checks and getSubstitutionBmp
 * swallow them and return false or null.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * ユーティリティクラス
 */
public class Util {
	
	/**
	 * ファイル名に使用できない文字
	 */
	private static List<String> taboo;
	
	/**
	 * 初期化イニシャライザ
	 */
	static {
		
		// Each entry is a one-character string, so isContainTabooStr can test one-character
		// substrings with List.contains.
		taboo = new ArrayList();
		
		taboo.add( "\\" );
		taboo.add( "/" );
		taboo.add( ":" );
		taboo.add( "*" );
		taboo.add( "?" );
		taboo.add( "\"" );
		taboo.add( "<" );
		taboo.add( ">" );
		taboo.add( "|" );
		taboo.add( "\n" );
		// The dot is taboo too, so a string such as "clip.mp4" counts as containing a taboo
		// character.
		taboo.add( "." );
		
	}	// End of initialize initializer
	
	/**
	 * <p><b>機能</b></p>
	 * <p>外部ストレージ上のディレクトリを取得します。</p>
	 * @return File
	 * @throws Exception
	 */
	public static File getExternalStorageDirectory() throws Exception {
		
		File retFile = null;
		
		try {
			
			// Returns null when the storage is not mounted, so callers must handle a null
			// directory.
			if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
				
				retFile = Environment.getExternalStorageDirectory();
				
			}
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
		return retFile;
		
	}
	
	/**
	 * 
	* <p><b>機能</b></p>
	* <p>ファイル名に含まれる拡張子を取得します。</p>
	* <p>ファイル名からファイルの拡張子を文字列で取り出します。</p>
	 */
	public static String GetExtension( String fileName ) throws Exception {
		
		String extension = "";
		
		try {
			
			int lastIndex = fileName.lastIndexOf( '.' );
			
			// The extension keeps its dot: "movie.mp4" gives lastIndex 5 and ".mp4"; "README" has
			// no dot and gives "".
			if ( lastIndex > - 1 ) extension = fileName.substring( lastIndex );
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
		return extension;
		
	}
	
	/**
	 * <p><b>機能</b></p>
	 * <p>指定されたファイルのバイト長を取得します。</p>
	 * <p>ファイルがディレクトリの場合は、ディレクトリ内のファイルのバイト長の総和</p>
	 * @param file
	 * @return long
	 * @throws Exception
	 */
	public static long getSize( File file ) throws Exception {
		
		long size = 0;
		
		try {
			
			// A null file gives 0. A directory sums its entries recursively, e.g. a 100-byte file
			// plus a subfolder holding a 50-byte file gives 150; a directory whose listFiles
			// returns null adds 0.
			if ( file != null ) {
				
				if ( file.isDirectory() == true ) {
					
					File[] files = file.listFiles();
					
					if ( files != null ) {
						
						for ( int i = 0; i < files.length; i++ ) {
							size += getSize( files[i] );
						}
						
					}
					
				} else {
					
					size = file.length();
					
				}
				
			}
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
		return size;
		
	}
	
	/**
	 * <p><b>機能</b></p>
	 * <p>指定されたファイルに含まれるファイルの個数情報を表す文字列を取得します。</p>
	 * <p>オブジェクトがディレクトリの場合は、ディレクトリ内のファイル情報を取得し</p>
	 * <p>表す文字列を生成して返す仕様です。</p>
	 * @param file
	 * @return String
	 * @throws Exception
	 */
	public static String getFilesOnDirectory( File file ) throws Exception {
		
		int directoryCount	= 0;
		int fileCount		= 0;
		
		try {
			
			String result = "";
			
			// Counts only direct children, not recursively; a non-directory gives "Directory:0
			// File:0", and entries that are neither a directory nor a file are skipped. Two
			// subfolders and three files give "Directory:2 File:3".
			if ( file.isDirectory() ) {
				
				File[] files = file.listFiles();
				
				if ( files != null ) {
					
					for ( int i = 0; i < files.length; i++ ) {
						
						if ( files[i].isDirectory() ) {
							directoryCount++;
						} else if ( files[i].isFile() ) {
							fileCount++;
						}
						
					}
					
				}
				
			}
			
			result += "Directory:" + directoryCount + " File:" + fileCount ;
			
			return result;
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
	}
	
	/**
	 * タブー文字列リストにあるコードか判別する
	 */
	public static boolean isContainTabooStr( String str ) throws Exception {
		
		try {
			
			// Null or empty input is treated as containing no taboo character.
			if ( str ==  null || str.length() == 0 ) return false;
			
			for ( int i = 0; i < str.length(); i++ ) {
				
				// Checks each character in turn and stops at the first hit, e.g. "a:b" returns
				// true at index 1.
				if ( taboo.contains( str.substring( i, i + 1 ) ) ) return true;
				
			}
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
		return false;
		
	}
	
	/**
	 * ファイルを移動します。
	 */
	public static void fileMove( uTubeTaker app, String from, String to ) throws Exception {
		
		try {
			
			File dir		= new File( from );
			// listFiles returns null for a plain file, so a file takes only the first branch below
			// and a directory only the second.
			File[] files	= dir.listFiles();
			
			if ( dir.isFile() ) {
				
				File destination	= new File( to );
				File renameFile		= new File( destination, dir.getName() );
				// The playlists follow the file only when it has really moved.
				if ( dir.renameTo( renameFile ) ) app.getSqlHelper().MovePlaylistVideoItem(
						app.getDb(),
						dir.getAbsolutePath(),
						renameFile.getAbsolutePath()
				);
				
			}
			
			if ( files != null ) {
				
				// A directory is recreated under the target as to/<its name>, and its contents are
				// moved into it.
				String newFolderName =  new File( to ).getAbsolutePath() + "/" + dir.getName();
				File moveDir = new File( newFolderName );
				
				if ( !moveDir.exists() ) moveDir.mkdirs();
				
				for ( int i = 0; i < files.length; i++ ) {
					
					// Subfolders are moved first by recursion into the new folder; the rename just
					// below is then also tried on the same entry, and the database is touched only
					// when that rename succeeds.
					if ( files[i].isDirectory() ) fileMove( app, files[i].getPath(), newFolderName );
					
					File moveFile = new File( moveDir.getPath() + "/" + files[i].getName() );
					
					// files[i] still holds its old path after renameTo, so the database entry is
					// moved from that old absolute path to the new one, once the rename succeeds.
					if ( files[i].renameTo( moveFile ) ) app.getSqlHelper().MovePlaylistVideoItem(
							app.getDb(),
							files[i].getAbsolutePath(),
							moveFile.getAbsolutePath()
					);
					
				}
				
				// File.delete removes a directory only when it is empty, so the source folder
				// stays if any entry failed to move.
				dir.delete();
				
			}
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
	}
	
	/**
	 * ファイルをコピーします。
	 */
	public static void fileCopy( String sourceFile, String newFile ) throws IOException {
		
		// The source is opened before the try, so failing to open it throws straight out; once it
		// is open, the finally block closes it even if the destination cannot be opened.
		FileChannel srcChannel	= new FileInputStream( sourceFile ).getChannel();
		FileChannel destChannel	= null;
		
		try {
			
			destChannel	= new FileOutputStream( newFile ).getChannel();
			srcChannel.transferTo( 0, srcChannel.size(), destChannel );
			
		} catch ( IOException e ) {
			
			throw e;
			
		} finally {
			
			srcChannel.close();
			if ( destChannel != null ) destChannel.close();
			
		}
		
	}
	
    /**
      * インターネットに接続されているかを判断する。
      * @param context
      * @return boolean
      * @throws Exception
      */
    public static boolean isConnected( Context context ) throws Exception {
    	
        boolean isConnect = false;
        
    	try {
    		
    		// Looks only at the currently active network; any exception is swallowed and reported
    		// as false.
    		ConnectivityManager cm = ( ConnectivityManager )context.getSystemService( context.CONNECTIVITY_SERVICE );
    		NetworkInfo ni = cm.getActiveNetworkInfo();
    		
    		if ( ni != null ) {
    			isConnect = cm.getActiveNetworkInfo().isConnected();
    		}
    		
    	} catch ( Exception e ) {
    		
    		
    		
    	}
    	
    	return isConnect;
    	
    }
    
    /**
      * インターネットにWIFI接続されているかを判断する。
      * @param context
      * @return boolean
      * @throws Exception
      */
    public static boolean isConnectWiFi( Context context ) throws Exception {
    	
        boolean isConnect = false;
        
    	try {
    		
    		ConnectivityManager cm = ( ConnectivityManager )context.getSystemService( context.CONNECTIVITY_SERVICE );
    		
    		// Asks about the Wi-Fi network itself, whether or not it is the active one.
    		NetworkInfo ni = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
    		
    		if ( ni != null ) {
    			isConnect = ni.isConnected();
    		}
    		
    	} catch ( Exception e ) {
    		
    		
    		
    	}
    	
    	return isConnect;
    	
    }
    
    /**
     * インターネットにWIFI接続を試みる。
     * @param context
     * @return boolean
     * @throws Exception
     */
    public static boolean ConnectWiFi( Context context ) throws Exception {
    	
        boolean isConnect = false;
        
    	try {
    		
    		ConnectivityManager cm = ( ConnectivityManager )context.getSystemService( context.CONNECTIVITY_SERVICE );
    		
    		// Sets the preference, then reports true only if the active network is Wi-Fi at this
    		// moment; it does not wait for a switch.
    		cm.setNetworkPreference( ConnectivityManager.TYPE_WIFI );
    		
    		NetworkInfo ni = cm.getActiveNetworkInfo();
    		
    		if ( ni != null ) {
    			if ( ni.getType() == ConnectivityManager.TYPE_WIFI ) {
    				isConnect = true;
    			}
    		}
    		
    	} catch ( Exception e ) {
    		
    		
    		
    	}
    	
    	return isConnect;
    	
    }
    
    /**
      * インターネットにモバイル接続されているか判断する。
      * @param context
      * @return boolean
      * @throws Exception
      */
    public static boolean isConnectMobile( Context context ) throws Exception {
    	
        boolean isConnect = false;
        
    	try {
    		
    		ConnectivityManager cm = ( ConnectivityManager )context.getSystemService( context.CONNECTIVITY_SERVICE );
    		
    		NetworkInfo ni = cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
    		
    		if ( ni != null ) {
    			isConnect = ni.isConnected();
    		}
    		
    	} catch ( Exception e ) {
    		
    		
    		
    	}
    	
    	return isConnect;
    	
    }
    
    /**
      * インターネットにモバイル接続を試みる。
      * @param context
      * @return boolean
      * @throws Exception
      */
    public static boolean ConnectMobile( Context context ) throws Exception {
    	
        boolean isConnect = false;
        
        try {
        	
        	ConnectivityManager cm = ( ConnectivityManager )context.getSystemService( context.CONNECTIVITY_SERVICE );
        	
        	cm.setNetworkPreference( ConnectivityManager.TYPE_MOBILE );
        	
        	NetworkInfo ni = cm.getActiveNetworkInfo();
        	
    		if ( ni != null ) {
    			if ( ni.getType() == ConnectivityManager.TYPE_MOBILE ) {
    				isConnect = true;
    			}
    		}
        	
        } catch ( Exception e ) {
        	
        	
        	
        }
        
        return isConnect;
        
    }
    
	/**
	 * インターネットにつながっている状態かを取得します。
	 * @param context
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean Connect( Context context ) throws Exception {
		
		try {
			
			boolean netState;
			
			// ConnectWiFi runs first to set the Wi-Fi preference, and its result is replaced by
			// the real Wi-Fi check on the next line.
			netState = ConnectWiFi( context );
			netState = isConnectWiFi( context );
			
			// Fallback order: Wi-Fi already connected, then active Wi-Fi after preferring it, then
			// mobile connected, then active mobile after preferring it, then any active
			// connection; the first true stops the chain. Reaching the mobile steps leaves the
			// preference set to mobile.
			if ( netState == false ) {
				
				netState = ConnectWiFi( context );
				
				if ( netState == false ) {
					
					netState = isConnectMobile( context );
					
					if ( netState == false ) {
						
						netState = ConnectMobile( context );
						
						if ( netState == false ) {
							
							netState = isConnected( context );
							
						}
						
					}
					
				}
				
			}
			
			return netState;
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
	}
	
	/**
	 * オブジェクトを指定された画像フォーマットで画像をバイト配列に変換します。
	 * @param src
	 * @param format
	 * @param quality
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] ConvertBmpToByteArray( Bitmap src, Bitmap.CompressFormat format, int quality ) throws Exception {
		
		try {
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Quality is Bitmap.compress's 0 to 100 setting, which lossless formats such as PNG
			// ignore.
			src.compress( format, quality, os );
			return os.toByteArray();
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
	}
	
	/**
	 * バイト配列を画像に変換します。
	 * @param data
	 * @return Bitmap
	 * @throws Exception
	 */
	public static Bitmap ConvertByteArrayToBmp( byte[] data ) throws Exception {
		
		try {
			
			// decodeByteArray returns null for bytes it cannot decode; null data throws and is
			// rethrown.
			return BitmapFactory.decodeByteArray( data, 0, data.length );
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
	}
	
	/**
	 * ファイルを移動します。
	 * @param orgFilePath
	 * @param destDir
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean moveFile( String orgFilePath, String destDir ) throws Exception {
		
		try {
			
			File file	= new File( orgFilePath );
			File dir	= new File( destDir );
			
			// Keeps the file name and updates no playlist records, unlike fileMove; returns false
			// when the rename fails.
			return file.renameTo( new File( dir, file.getName() ) );
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
	}
	
	/**
	 * ファイルを削除します。
	 * @param filePath
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean deleteFile( String filePath ) throws Exception {
		
		boolean result = false;
		
		try {
			
			File removeFile = new File( filePath );
			// Returns false when nothing was deleted, for example when the path does not exist or
			// is a non-empty directory.
			result = removeFile.delete();
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
		return result;
		
	}

	/**
	 * ディレクトリを作成します。
	 * @param directoryPath
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean makeDir( String directoryPath ) throws Exception {
		
		// Stays true when the path already exists, whether as a directory or as a file.
		boolean result = true;
		
		try {
			
			File dir = new File( directoryPath );
			
			if ( !dir.exists() ) {
				
				result = dir.mkdirs();
				
			}
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
		return result;
		
	}
	
	/**
	 * WIFI設定を有効にします。
	 * @param context
	 * @throws Exception
	 */
	public static void WifiSettings( Context context ) throws Exception {
		
		try {
			
			WifiManager wifiManager = ( WifiManager ) context.getSystemService( context.WIFI_SERVICE );
			
			// Asks to enable Wi-Fi only when it is off and not already turning on; the scan below
			// runs either way.
			if ( !wifiManager.isWifiEnabled() &&  wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
				wifiManager.setWifiEnabled( true );
			}
			
			wifiManager.startScan();
			
		} catch ( Exception e ) {
			
			throw e;
			
		}
		
	}
	
	/**
	 * 
	* <p><b>機能</b></p>
	* <p>代替ビットマップを生成するメソッド</p>
	 */
	public static Bitmap getSubstitutionBmp() {
		
		Bitmap result = null;
		
		try {
			
			// A 90 by 68 ARGB_4444 bitmap filled white; any exception leaves the result null.
			Bitmap bmp = Bitmap.createBitmap(
				90,
				68,
				Bitmap.Config.ARGB_4444
			);
			
			Canvas bmpCanvas = new Canvas( bmp );
			bmpCanvas.drawColor( Color.WHITE );
			
			Paint fill_paint = new Paint();
			
			bmpCanvas.drawBitmap( bmp, 0, 0, fill_paint );
			
			result = Bitmap.createScaledBitmap( bmp, 90, 68, true );
			
		} catch ( Exception e ) {
			
			
			
		}
		
		return result;
		
	}

	/**
	 * UUIDを生成します。
	 * @return
	 */
	public static String createUUID() {
		
		// Random (version 4) UUID in its standard 36-character text form.
		UUID id = UUID.randomUUID();
		return id.toString();
		
	}
	
}
