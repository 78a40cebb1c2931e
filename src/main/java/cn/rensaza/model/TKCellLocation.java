/*
 * Holds one cell-tower reading: phone type, LAC, cell id and signal strength. It can be built from
 * fields or parsed from a comma-separated string, and toString writes that same four-field form,
 * so a string read back gives equal fields. Equality and hashing ignore signal strength, so two
 * readings of one cell with different strengths are equal.
 */
package cn.rensaza.model;

public class TKCellLocation {
	public int phoneType = 0;
	public int lac = -1;
	public int cid = -1;
	public int signalStrength = Integer.MAX_VALUE;

	private volatile int cachedHash = 0;

	public TKCellLocation(int phoneType, int lac, int cid, int signalStrength) {
		this.phoneType = phoneType;
		this.lac = lac;
		this.cid = cid;
		this.signalStrength = signalStrength;
	}
	
	/**
	 * A null string leaves every default. On a short or non-numeric string, the caught exception
	 * stops parsing, so fields parsed before the failure keep their new values and the rest keep
	 * their defaults.
	 */
	public TKCellLocation(String c){
		if (c!=null){
			String[] parts = c.split(",");
			try{
				this.phoneType = Integer.parseInt(parts[0]);
				this.lac = Integer.parseInt(parts[1]);
				this.cid = Integer.parseInt(parts[2]);
				this.signalStrength = Integer.parseInt(parts[3]);				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof TKCellLocation) {
			TKCellLocation cl = (TKCellLocation) obj;
			if (phoneType == cl.phoneType && lac == cl.lac && cid == cl.cid) {
				return true;
			} else {
				return false;
			}
		}else{
			return false;
		}
	}
	
	public int hashCode() {
		// Zero marks "not yet computed", so a hash that truly equals zero is recomputed on every
		// call. For example, phoneType 1, lac 2, cid 3 gives 630, then 23312, then 862547.
		if (cachedHash == 0) {			
			int hc = 17;
			hc = 37 * hc + phoneType;
			hc = 37 * hc + lac;
			hc = 37 * hc + cid;
			cachedHash = hc;
		}
		return cachedHash;
	}
	
	public String toString() {
		return new StringBuilder(String.valueOf(phoneType))
				.append(",").append(lac).append(",")
				.append(cid).append(",")
				.append(signalStrength).toString();
	}	
}
