package com.galrovel.ClashTank.main;

/**
 * The activity that Unity runs in for the domestic release: share, QR codes, push and announcements.
 */
public class UnityPlayerActivityDomestic extends UnityPlayerActivity {
}
