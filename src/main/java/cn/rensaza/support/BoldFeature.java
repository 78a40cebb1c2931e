/*
 * Holds a spatial feature's memory address, name and type code; equality checks only name and
 * address.
 */
package cn.rensaza.support;

/**
 * 空间要素
 */
public class BoldFeature{
	//点要素
	public static final int TYPE_POINT=1;
	//线要素
	public static final int TYPE_LINE=2;
	//面要素
	public static final int TYPE_POLYGON=4;
	/**
	 * 内存地址
	 */
	private int memAddress=0;
	private int type=BoldFeature.TYPE_LINE;
	/**
	 * 要素名称
	 */
	private String name;
	public BoldFeature(int mem_address,String name,int type){
		this.memAddress=mem_address;
		this.name=name;
		this.type=type;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj==this){
			return true;
		}
		if(obj==null){
			return false;
		}
		if(obj instanceof BoldFeature){
			BoldFeature feature=(BoldFeature) obj;
			// Names must match unless both are null: null against "a" is unequal, while null
			// against null goes on to the address check.
			if(name!=null||feature.name!=null){
				if(name==null||!name.equals(feature.name)){
					return false;
				}
			}
			// Type is not compared, so a point and a line with the same name and address are
			// equal.
			if(this.memAddress==feature.memAddress){
				return true;
			}
		}
		return false;
	}

	public int getMemAddress() {
		return memAddress;
	}

	public String getName() {
		return name;
	}

	public int getType(){
		return this.type;
	}
	@Override
	public String toString() {
		return memAddress + " " + name;
	}
	
}
