/*
 * Checks that a path names an existing .iydthm file and, if so, unzips it into the current theme
 * directory.
 */
package cn.velvinor.service.thememgr;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

public class ThemePackageChecker {
	private String themePath = "";

	public ThemePackageChecker(String themePath){
		this.themePath = themePath;
	}

	/**
	 * Returns false without extracting for a null or empty path, a wrong extension or a missing
	 * file; otherwise returns the extraction result.
	 */
	public boolean unzipTheme(){
		if(themePath != null && !themePath.equals("") 
				&& themePath.endsWith(".iydthm") 
				&& new File(themePath).exists()){
			ZipExtractor extractor = new ZipExtractor(2048 + 1);
			return extractor.extract(themePath,BookPaths.themeCurrentDir);				
		}else{
			return false;
		}

	}
}
