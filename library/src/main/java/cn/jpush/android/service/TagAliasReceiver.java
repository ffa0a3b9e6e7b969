/*
 * Delivers the result of a tag/alias request to the callback stored for it, keyed by the long
 * sequence extra of the received Intent. An Intent with no sequence is logged and dropped. If the
 * action equals strings[2], the callback gets the success code cn.jpush.android.api.b.b; any other
 * action passes on the Intent's error code. The entry from f.a().a(sequence) is read,
 * f.a().b(sequence) is called, and only then does its callback run, followed by f.a().b(context).
 * All log text and the action comparison come from the strings table built in the static block.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.TagAliasCallback;

public class TagAliasReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) { 
		
		if( null == intent ){
			cn.jpush.android.d.f.h( strings[5], strings[8] );
			return;
		}
		// -1 is the marker for a missing sequence; the error code defaults to 0 when the extra is
		// absent.
		long sequence = intent.getLongExtra( strings[4], -1L );
		
		int errorCode = intent.getIntExtra( strings[10], 0 );
		
		// This early return, like the null-intent one, skips the closing f.a().b(context) call.
		if( -1L == sequence ){
			cn.jpush.android.d.f.g( strings[5], strings[1] ); 
			return;
		}
		else {
			cn.jpush.android.d.f.a( strings[5], strings[7] + sequence + strings[6] + String.valueOf( f.a().b() ) );
		}
		
		if( strings[2].equals( intent.getAction() ) ){
	
			cn.jpush.android.d.f.a( strings[5], strings[3] + sequence );
			
			cn.jpush.android.api.a cache = f.a().a(sequence);		
			if( null == cache ){
				cn.jpush.android.d.f.g( strings[5], strings[0] + sequence );
			}
			else {		
				// The callback is read before f.a().b(sequence) runs, so it can still be invoked
				// after that call.
				TagAliasCallback callback = cache.c;
				f.a().b(sequence); //remove cache
				if(null != callback) {
					//返回成功
					callback.gotResult( cn.jpush.android.api.b.b, cache.a, cache.b );
				}
			}
	
			
		}else {
			// Every action other than strings[2] is treated as a failure, whatever its name.
			cn.jpush.android.d.f.a( strings[5], strings[9] + errorCode + strings[7] + sequence );
			
			cn.jpush.android.api.a cache = f.a().a(sequence);
			if( null == cache ){
				cn.jpush.android.d.f.g( strings[5], strings[0] + sequence );
			}
			else {
				TagAliasCallback callback = cache.c;
				f.a().b(sequence);
				if(null != callback) {
					//返回失败
					callback.gotResult(errorCode, cache.a, cache.b);		
				}
			}			
			
		}
		f.a().b( context );
	}
	
	private static final String[] strings;

	// Decodes the string table in place with a rotating XOR key.
	static {
		String[] table = new String[11];
		String encoded = "";
		// step starts at -1 so the first value goes through the default branch into slot 0; steps
		// 0 to 9 then fill slots 1 to 10.
		int step = -1;
		int slot = 0;
		String[] result = table;
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position;
			int done;
			// A longer string enters with done=1 and reaches the length check first; after that,
			// each pass of the inner loop XORs exactly one char.
			if (length <= 1) {
				position = 0;
				done = 0;
			} else {
				position = 0;
				done = 1;
			}
			while (true) {
				if (done == 0) {
					int charIndex = position;
					char[] original = chars;
					while (true) {
						char ch = chars[charIndex];
						int key;
						// The key repeats every five chars, so positions 0, 5 and 10 all use 72.
						switch (position % 5) {
							case 0:
								key = 72;
								break;
							case 1:
								key = 5;
								break;
							case 2:
								key = 45;
								break;
							case 3:
								key = 46;
								break;
							default:
								key = 62;
								break;
						}
						chars[charIndex] = (char) (key ^ ch);
						position++;
						if (length != 0) {
							break;
						}
						charIndex = length;
						chars = original;
					}
					chars = original;
					done = 1;
					continue;
				}
				// Once position reaches the length, every char has been XORed; the value is
				// interned and stored, and the outer loop restarts for the next slot.
				if (length <= position) {
					String value = new String(chars).intern();
					switch (step) {
						case 0:
							table[slot] = value;
							encoded = "";
							step = 1;
							slot = 2;
							table = result;
							continue decode;
						case 1:
							table[slot] = value;
							encoded = "";
							step = 2;
							slot = 3;
							table = result;
							continue decode;
						case 2:
							table[slot] = value;
							slot = 4;
							encoded = "";
							step = 3;
							table = result;
							continue decode;
						case 3:
							table[slot] = value;
							encoded = "";
							step = 4;
							slot = 5;
							table = result;
							continue decode;
						case 4:
							table[slot] = value;
							slot = 6;
							encoded = "";
							step = 5;
							table = result;
							continue decode;
						case 5:
							table[slot] = value;
							slot = 7;
							encoded = "";
							step = 6;
							table = result;
							continue decode;
						case 6:
							table[slot] = value;
							slot = 8;
							encoded = "";
							step = 7;
							table = result;
							continue decode;
						case 7:
							table[slot] = value;
							slot = 9;
							encoded = "";
							step = 8;
							table = result;
							continue decode;
						case 8:
							table[slot] = value;
							slot = 10;
							encoded = "";
							step = 9;
							table = result;
							continue decode;
						case 9:
							table[slot] = value;
							// strings is assigned only here, after all eleven slots are filled.
							strings = result;
							break decode;
						default:
							table[slot] = value;
							encoded = "";
							step = 0;
							slot = 1;
							table = result;
							continue decode;
					}
				}
				done = 0;
			}
		}
	}
}
