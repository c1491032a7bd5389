// Stand-in for the Neshan SDK enum org.neshan.services.NeshanMapStyle: base map styles (the one used).
package org.neshan.services;

public enum NeshanMapStyle {
    STANDARD_DAY
}
