// Stand-in for com.bigkoo:convenientbanner (ConvenientBanner), which no served registry provides:
// only the holder factory interface that the app's banner uses.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new page holder for each page of a banner.
 */
public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
