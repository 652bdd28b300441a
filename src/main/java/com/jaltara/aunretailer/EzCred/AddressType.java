/*
 * Names three address kinds as constants: Permanent, Correspondence and Shop.
 */
package com.jaltara.aunretailer.EzCred;

enum AddressType {
    Permanent,
    Correspondence,
    Shop
}
