package com.melteto.starlike.adapters;

/**
 * One order as SiparisAdapter shows it, every field a string. siparisDurumu holds the status code
 * "1", "2" or "3", siparisTipi picks the type label, and siparisSebebi is shown only for status
 * "2".
 */
public class SiparisModelleri {

    public String siparisDurumu;
    public String siparisLink;
    public String siparisSayisi;
    public String siparisSebebi;
    public String siparisTipi;

    public String getSiparisDurumu() {
        return siparisDurumu;
    }

    public String getSiparisLink() {
        return siparisLink;
    }

    public String getSiparisSayisi() {
        return siparisSayisi;
    }

    public String getSiparisSebebi() {
        return siparisSebebi;
    }

    public String getSiparisTipi() {
        return siparisTipi;
    }

    public void setSiparisDurumu(String siparisDurumu) {
        this.siparisDurumu = siparisDurumu;
    }

    public void setSiparisLink(String siparisLink) {
        this.siparisLink = siparisLink;
    }

    public void setSiparisSayisi(String siparisSayisi) {
        this.siparisSayisi = siparisSayisi;
    }

    public void setSiparisSebebi(String siparisSebebi) {
        this.siparisSebebi = siparisSebebi;
    }

    public void setSiparisTipi(String siparisTipi) {
        this.siparisTipi = siparisTipi;
    }
}
