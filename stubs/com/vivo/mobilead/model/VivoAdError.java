// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
package com.vivo.mobilead.model;

public class VivoAdError {
}
