/*
 * Names where theme resources are read from: SD card, ROM folder or built-in system resources.
 */
package cn.velvinor.service.thememgr;

/**
 * 
 *
 *  存储方式
 *
 */

public enum StorageType {
	
	STORAGE_SD,
	STORAGE_ROM ,
	STORAGE_SYS
}
