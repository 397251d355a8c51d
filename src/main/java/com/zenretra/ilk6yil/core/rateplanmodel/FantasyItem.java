package com.zenretra.ilk6yil.core.rateplanmodel;

/**
 * Element type of FantasyWrapper.items, which nothing reads; no member of it is used.
 */
public class FantasyItem {

}
