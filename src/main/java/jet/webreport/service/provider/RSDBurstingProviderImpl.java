/*
 * Declares a public class with no fields or methods.
 */
package jet.webreport.service.provider;

public class RSDBurstingProviderImpl
{
}
