/*
 * A model with no behaviour, usable wherever a PayContract.PayModel is required.
 */
package com.lorlenix.wygamesdk.pay.local;

public class PayModelImpl implements PayContract.PayModel {


}
