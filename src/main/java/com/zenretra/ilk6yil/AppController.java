/*
 * Holds session values (id, language, a balance timestamp and an offline flag) in one lazily
 * created static instance that both getInstance variants return. Only the variant taking a Context
 * seeds the language from SharedPreference.
 */
package com.zenretra.ilk6yil;

import android.content.Context;

import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;

public class AppController {

    private static AppController appController=null;
    LoginWrapper  loginWrapper=null;
    String id,language;
    long balanceLocalDate;
    boolean isOffline=false;

    public AppController() {
    }
    /**
     * The language is read from SharedPreference only when this call creates the instance. Later
     * calls return the existing object unchanged, so a language stored afterwards is not picked up
     * here.
     */
    public static AppController getInstance(Context context) {
        if (appController==null) {
            appController=new AppController();

            appController.setLanguage(SharedPreference.getInstance(context).getLanguage());
        }
        return appController;
    }
    /**
     * If this call creates the instance, language stays null until setLanguage is called.
     */
    public static AppController getInstance() {
        if (appController==null) {
            appController=new AppController();

        }
        return appController;
    }


    public String getId() {return id; }

    public void setId(String id) {this.id = id;}
    public String getLanguage() {return language;}

    public void setLanguage(String language) {this.language = language;}

    public long getBalanceLocalDate() {
        return balanceLocalDate;
    }

    public void setBalanceLocalDate(long balanceLocalDate) {
        this.balanceLocalDate = balanceLocalDate;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public boolean isOffline() {
        return isOffline;
    }
}
