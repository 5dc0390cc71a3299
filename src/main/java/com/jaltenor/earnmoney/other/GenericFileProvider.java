/*
 * Subclasses the support FileProvider with no changes, giving the app its own provider class to
 * declare.
 */
package com.jaltenor.earnmoney.other;

public class GenericFileProvider extends android.support.v4.content.FileProvider {
    public GenericFileProvider() {
        super();
    }
}
