/*
 * Empty value type handed to HTAppUpdateListener.onHTAppUpdate that carries no fields.
 */
package com.zaltevel.model;

public class HTAppUpdateInfo {
}
