/*
 * Sorts users by their name value through one shared instance, treating a missing name as "",
 * which sorts first.
 */
package com.mirovex.android.heartybit.fb;

import java.util.Comparator;

public class NameComparator  implements  Comparator<UserObject> {
	public final static NameComparator instance=new NameComparator();
	private NameComparator(){};
	
	@Override
	public int compare(UserObject lhs, UserObject rhs) {
		String lname ="", rname="";
		if(lhs.has(UserKeys.name))
			lname = lhs.get(UserKeys.name);
		if(rhs.has(UserKeys.name))
			rname = rhs.get(UserKeys.name);
		// The comparison is case-sensitive, so "Zoe" sorts before "adam".
		return lname.compareTo(rname);
	}

}
