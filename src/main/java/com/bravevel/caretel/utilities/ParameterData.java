package com.bravevel.caretel.utilities;

//To hold a value and whether it is valid
public class ParameterData
{
    private float mValue;
    private boolean mIsValid;

    public ParameterData( float value, boolean valid )
    {
        mValue = value;
        mIsValid = valid;
    }

    public float getValue()
    {
        return mValue;
    }

    public boolean isValid() {
        return mIsValid;
    }
}
