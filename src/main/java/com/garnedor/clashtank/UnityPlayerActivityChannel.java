package com.garnedor.clashtank;

/**
 * The launcher activity that Unity runs in.
 */
public class UnityPlayerActivityChannel extends UnityPlayerActivity {
}
