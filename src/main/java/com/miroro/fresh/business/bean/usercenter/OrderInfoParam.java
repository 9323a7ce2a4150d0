/*
 * Groups seven Integer counters into one object, carried as the payload of OrderInfoNumResult.
 * Each field is a boxed Integer with a bare getter and setter, so an unset counter reads as null
 * rather than zero. No field is derived from another here.
 */
package com.miroro.fresh.business.bean.usercenter;

public class OrderInfoParam {
    /**
     * Any consumer that unboxes one of these counters to int must check for null first, or the
     * unboxing throws NullPointerException.
     */
    private Integer daiZhiFu;
    
    private Integer daiPeiSong;
    
    private Integer peiSongZong;
    
    private Integer yiSongDa;
    
    private Integer waitComment;
    
    private Integer hasComment;
    
    private Integer returnNum;

	public Integer getDaiZhiFu() {
		return daiZhiFu;
	}

	public void setDaiZhiFu(Integer daiZhiFu) {
		this.daiZhiFu = daiZhiFu;
	}

	public Integer getDaiPeiSong() {
		return daiPeiSong;
	}

	public void setDaiPeiSong(Integer daiPeiSong) {
		this.daiPeiSong = daiPeiSong;
	}

	public Integer getPeiSongZong() {
		return peiSongZong;
	}

	public void setPeiSongZong(Integer peiSongZong) {
		this.peiSongZong = peiSongZong;
	}

	public Integer getYiSongDa() {
		return yiSongDa;
	}

	public void setYiSongDa(Integer yiSongDa) {
		this.yiSongDa = yiSongDa;
	}

	public Integer getWaitComment() {
		return waitComment;
	}

	public void setWaitComment(Integer waitComment) {
		this.waitComment = waitComment;
	}

	public Integer getHasComment() {
		return hasComment;
	}

	public void setHasComment(Integer hasComment) {
		this.hasComment = hasComment;
	}

	public Integer getReturnNum() {
		return returnNum;
	}

	public void setReturnNum(Integer returnNum) {
		this.returnNum = returnNum;
	}
    
}
