#!/system/bin/sh
# Routes the Wi-Fi hotspot's clients through the VPN: what comes in on the hotspot interface is
# looked up in a table whose default route is the VPN interface, forwarded and masqueraded there.
AP=${AP:-swlan0}
VPN=${VPN:-tun0}
TABLE=61
run() { echo "$*"; "$@" || echo "  failed"; }
run ip rule add from all iif "$AP" lookup "$TABLE" pref 18000
run ip route add default dev "$VPN" table "$TABLE"
run iptables -I FORWARD -i "$AP" -o "$VPN" -j ACCEPT
run iptables -I FORWARD -i "$VPN" -o "$AP" -m state --state RELATED,ESTABLISHED -j ACCEPT
run iptables -t nat -I POSTROUTING -o "$VPN" -j MASQUERADE
echo "Hotspot traffic ($AP) now goes through $VPN"
