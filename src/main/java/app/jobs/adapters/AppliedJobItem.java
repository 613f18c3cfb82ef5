package app.jobs.adapters;

import app.model.ListItemType;

/**
 * A row of the applied-jobs list: an applied job, or (by applyStatus) the loader, the end row or an
 * ad row whose companyName holds the ad unit id.
 */
public class AppliedJobItem extends AppliedJob {
    /**
     * Defaults to NormalItem, so a row is an applied job unless it is marked otherwise.
     */
    public ListItemType applyStatus = ListItemType.NormalItem;
    public String referenceId;
    public String appliedOn;
    public String resultStatus;
    /**
     * Starts empty rather than null, unlike the other text fields.
     */
    public String jobStatus = "";
    public int isPending;
    public int shortlisted;
    public int premiumStatus;
}
