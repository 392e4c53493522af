/*
 * Singleton holding one fixed, percent-encoded link string as a read-only property; the value is a
 * literal and is not built at runtime.
 */
package daniel.rocha.carnaval2015.utils

object RappiCampaing {

    val url = "https://rappi.onelink.me/2373836517?pid=Hands%20-%20Convertion&c=1&af_prt=hands&af_dp=gbrappi%3A%2F%2Fcom.grability.rappi&af_web_dp=http%3A%2F%2Fwww.rappi.com%2F&af_ios_url=https%3A%2F%2Fitunes.apple.com%2Fbr%2Fapp%2Frappi-entrega-e-restaurantes%2Fid984044296%3Fmt%3D8&af_android_url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.grability.rappi"
}
