/*
 * Orders users by how soon their next birthday comes, counted from the current time. compare runs
 * each user through parse to get this year's date of the birthday. It then takes milliseconds from
 * now, adds a 365-day year when that is not in the future, and sorts ascending.
 */
package com.mirovex.android.heartybit.fb;

import java.util.Calendar;
import java.util.Comparator;

public class BirthdayComparator implements Comparator<UserObject>
{
    public final static long ONE_DAY = 60*60*24*1000;
    public final static long ONE_YEAR = ONE_DAY*365;
    public final static UserKeys.UserKey<Long> BIRTHDAY_KEY = UserKeys.birthday;
    public final static BirthdayComparator instance = new BirthdayComparator();

    public BirthdayComparator() {}

    @Override
    public int compare(UserObject lhs, UserObject rhs) {
        int result = 0;
        try {
        final long nowTime = System.currentTimeMillis();
        final long l_bir = parse(rhs);
        final long r_bir = parse(lhs);        
        Long l = l_bir-nowTime;
        Long r = r_bir-nowTime;
        // A user with no birthday parses to one day ago, about 364 days away, so sorts after
        // nearly everyone.
        if(l<=0) l+=ONE_YEAR;
        if(r<=0) r+=ONE_YEAR;
        result = r.compareTo(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long parse(UserObject left) {
        long ans = System.currentTimeMillis()-ONE_DAY; //依預設的時間
        if (left.has(BIRTHDAY_KEY)) {
            Calendar c = Calendar.getInstance();
            int nowYear = c.get(Calendar.YEAR);
            c.setTimeInMillis(left.get(BIRTHDAY_KEY));
            c.set(nowYear, c.get(Calendar.MONTH), c.get(Calendar.DATE)); //把年份拿掉,只留下月及天的資料
            ans = c.getTimeInMillis();
        }
        return ans;
    }

    public static Calendar getZeroCalendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        return c;
    }
}
