package com.zenretra.ilk6yil.core;

/**
 * Field type of the balance and rate plan models, which nothing reads; no member of it is used.
 */
public class NamebyLanguageWrapper {

}
