/*
 * Defines typed accessors for a user's JSON fields: each UserKey pairs the JSON field it reads
 * (its Key) with a parser that turns the raw value into a Java type. UserObject.get looks up the
 * field named by getKey and hands that value to parse. Every parser treats null or the text "null"
 * as absent and returns null; other input that fails to parse throws a RuntimeException.
 */
package com.mirovex.android.heartybit.fb;

import com.mirovex.android.heartybit.tool.GlobalMethod;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserKeys {

	enum Key {
		uid, name, pic_square, birthday
	}
	

	public interface UserKey<T> {
		Key getKey();

		T parse(Object obj);
	}
	


	  
	/**
	 * These are shared static instances used by the birthday parsers; with Locale.US the month
	 * must be an English name, as in "March 05, 1990".
	 */
	public static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
	
	public static final SimpleDateFormat BIRTHDAY_FORMAT1 = new SimpleDateFormat("MMMM dd", Locale.US);
	
	public static final SimpleDateFormat BIRTHDAY_YEAR = new SimpleDateFormat("yyyy", Locale.US);
	
	
	///////////////////////////////////////////////////////////////////////////////////
	// UserKey
	///////////////////////////////////////////////////////////////////////////////////

	public static final UserKey<Long> uid = new UserKey<Long>() {

		@Override
		public Key getKey() {
			return Key.uid;
		}

		@Override
		public Long parse(Object obj) {
			// Non-numeric text makes Long.valueOf throw NumberFormatException.
			return obj == null || obj.toString().equals("null") ? null : Long
					.valueOf(obj.toString());
		}
	};

	public static final UserKey<String> name = new UserKey<String>() {

		@Override
		public Key getKey() {
			return Key.name;
		}

		@Override
		public String parse(Object obj) {
			return obj == null || obj.toString().equals("null") ? null : obj
					.toString();
		}
	};

	public static final UserKey<URL> pic_square = new UserKey<URL>() {

		@Override
		public Key getKey() {
			return Key.pic_square;
		}

		@Override
		public URL parse(Object obj) {
			
			URL url = null;
		
			if(obj == null || obj.toString().equals("null")) {
				
			} else {
				try {
					url = new URL(obj.toString());
				} catch (MalformedURLException e) {
					throw new RuntimeException(e);
				}
			}
			
			return url;
		}
	};

	public static final UserKey<URL> pic_square_large = new UserKey<URL>() {

		@Override
		public Key getKey() {
			// Reads the uid field, not a picture field, and builds the URL from that id.
			return Key.uid;
		}

		@Override
		public URL parse(Object obj) {
			URL url = null;
			if( obj == null || obj.toString().equals("null")) {
				
			} else {
				// For uid 42 the URL is the facebook_pictures property followed by
				// "/42/picture?type=large".
				String urlStr = GlobalMethod.getProperty("facebook_pictures")+"/"+obj.toString()+"/picture?type=large";
				
				try {
					url = new URL(urlStr);
				} catch (MalformedURLException e) {
					throw new RuntimeException(e);
				}
				
			}
			
			return url;
		}
	};

	
	public static final UserKey<Integer> birthdayYear = new UserKey<Integer>() {

		@Override
		public Key getKey() {
			return Key.birthday;
		}

		@Override
		public Integer parse(Object obj) {

			Integer year = null;

			if (obj == null || obj.toString().equals("null")) {

			} else {

				try {
					// Parses the full "MMMM dd, yyyy" date and returns its Calendar year. A date
					// without a year fails to parse, which becomes a RuntimeException.
					Date date = BIRTHDAY_FORMAT.parse(obj.toString());
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					year = cal.get(Calendar.YEAR);

				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}

			return year;

		}
	};

	public static final UserKey<Long> birthday = new UserKey<Long>() {

		@Override
		public Key getKey() {
			return Key.birthday;
		}

		@Override
		public Long parse(Object obj) {

			if (obj == null || obj.toString().equals("null")) {
				return null;
			} else {
				try {
					// The full format is tried first; a value with no year, such as "March 05",
					// fails it and is parsed by BIRTHDAY_FORMAT1, where the year defaults to 1970,
					// so the result is milliseconds for March 5, 1970 in the default time zone.
					Date date = BIRTHDAY_FORMAT.parse(obj.toString());
					return date.getTime();
				} catch (ParseException e) {
					try {
						Date date = BIRTHDAY_FORMAT1.parse(obj.toString());
						return date.getTime();
					} catch (Exception e1) {
						throw new RuntimeException(e1);
					}
				}

			}

		}
	};

}
