package com.pritevex.pritevexApi;

import java.util.ArrayList;
import java.util.Date;

/**
 * Trust score snapshot. Fields are set only by the constructor and exposed by no getter.
 */
public class TrustLevel {
    private int score;
    private int rank;
    private Date updateTime;
    private ArrayList<TrustDevice> devices;
    private ArrayList<TrustDevice> apps;
    private TrustFactors factors;

    /** 可信级别
     * @param score 分数
     * @param rank 排名
     * @param updateTime 更新时间
     * @param devices 设备
     * @param apps 应用
     * @param factors 评估因子
     */
    public TrustLevel(int score, int rank, Date updateTime, ArrayList<TrustDevice> devices, ArrayList<TrustDevice> apps,TrustFactors factors) {
     this.score = score;
     this.rank = rank;
     this.updateTime = updateTime;
     this.devices = devices;
     this.apps = apps;
     this.factors = factors;

    }



}
