/*
 * Checks whether an app package is installed by listing every installed package and searching
 * their names.
 */
package com.dordenix.arc.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppChecker {
	private Context context = null;
	public InstalledAppChecker(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Builds the full list of names and then tests membership, so a null package list yields
	 * false.
	 */
	public final boolean isPackageInstalled(String packageName) {
		PackageManager pm = context.getPackageManager();  
		List<PackageInfo> packages = pm.getInstalledPackages(0);  
		List<String> packageNames = new ArrayList<String>();
		if(packages != null) {
			for (int i = 0; i < packages.size(); i++) {  
				packageNames.add(packages.get(i).packageName);     
			} 
		}
		return packageNames.contains(packageName);
	}
}
