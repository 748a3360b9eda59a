package br.com.callenex.colaborerbc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
